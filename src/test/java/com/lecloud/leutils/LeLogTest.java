/*
 * Checks where LeLog's output goes. Print methods write to a file under the app's external data
 * log directory, but only once SD card printing is enabled. Every call still reaches the platform
 * log.
 */
package com.lecloud.leutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lecloud.config.LeCloudPlayerConfig;
import com.lecloud.dispatcher.cde.CDEParamsUtils;
import com.letv.controller.PlayerTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

public class LeLogTest extends PlayerTestBase {

    @Test
    public void printLinesGoToTheAppsLogFileWhenAsked() throws Exception {
        File file = LeLog.getLogFile();
        assertEquals(new File(CDEParamsUtils.getStorageDir(), "Android/data/" + context.getPackageName() + "/log/lecloud_log.txt"), file);
        LeLog.dPrint("T", "one");
        // The base setup turns SD card printing off, so the first line leaves no file.
        assertFalse(file.exists());
        LeCloudPlayerConfig.getInstance().setPrintSdcardLog(true);
        LeLog.dPrint("T", "two");
        LeLog.ePrint("T", "three");
        LeLog.d("T", "four");
        LeLog.i("T", "five");
        LeLog.v("T", "six");
        String text = new String(Files.readAllBytes(file.toPath()));
        // Only the dPrint and ePrint lines reach the file, each as date, time, level and tag; d, i
        // and v go only to the platform log.
        assertTrue(text.matches("[-0-9]{10} [:.0-9]{12} D/T: two\n[-0-9]{10} [:.0-9]{12} E/T: three\n"));
        // All six calls, including the one made before the file existed, appear under tag T.
        assertEquals(6, ShadowLog.getLogsForTag("T").size());
    }
}
