/*
 * Builds the text parameters handed to the CDE service. The start-up string comes from
 * LeCloudPlayerConfig, plus, in developer mode, a log file that this code creates on storage. The
 * other strings are per-play query fragments for live and on-demand streams, which CDEHelper
 * appends to signed URLs.
 */
package com.lecloud.dispatcher.cde;

import android.content.Context;
import android.os.Environment;

import com.lecloud.LeConstants;
import com.lecloud.config.LeCloudPlayerConfig;

import java.io.File;

public class CDEParamsUtils {
	public static final String SCHEME_RTMP = "rtmp";
	public static final String SCHEME_HTTP = "http";
	public static final String APP_ID = "600";
	public static final String DEFAULT_PORT = "6990";
	public static final String SSL_AUTH = "1";  //Whether the use of certification authentication (0: not authenticated; 1: authentication)

	public static String genCdeInitParams() {
		// With SSL_AUTH 1 this gives "port=6990&app_id=600&ostype=android&ssl_auth=1".
		String params = "port=" + DEFAULT_PORT + "&app_id=" + APP_ID + "&ostype=android" + "&ssl_auth=" + LeCloudPlayerConfig.getInstance().getSSL_AUTH();

		String logPath = getCdeLogRoot();
		if (LeCloudPlayerConfig.getInstance().isDeveloperMode() && logPath != null && logPath != "") {
			// The size works out as 10 * 1024 * 1000 = 10240000.
			params = params + "&log_type=" + 255 + "&log_file=" + logPath + "&log_size_capacity=" + 10 * 1024 * 1000;
		}
		return params;
	}

	public static String genLiveParams(String liveid, String cusid, String uuid) {
		return "&uuid=" + uuid + "&p1=3&p2=32&p3=322" + "&liveid=" + liveid + "&ch=" + cusid + "&custid=" + cusid;
	}

	public static String genVodParams(String vid, String cusid, String uuid) {
		// Same form as the live fragment, but with vid and a bcloud_ prefix on ch.
		return "&uuid=" + uuid + "&p1=3&p2=32&p3=322" + "&vid=" + vid + "&ch=" + "bcloud_" + cusid + "&custid=" + cusid;
	}

	/**
	 * Gives storage/Android/data/<package>/cde/cde.txt, creating the folder and file when missing.
	 * Without a Context the package part is skipped. Any exception returns null, which keeps log
	 * settings out of the start parameters.
	 */
	private static String getCdeLogRoot() {
		String path = "/Android/data/";
		Context ctx = LeConstants.getContext();
		if (ctx != null) {
			path += ctx.getPackageName();
		}
		path += File.separator + "cde" + File.separator;
		try {
			File sdDir = new File(getStorageDir(), path);

			File txtFile = null;
			// The lock only guards against other threads running this method at the same time.
			synchronized (CDEParamsUtils.class) {
				if (!sdDir.exists()) {
					sdDir.mkdirs();
				}
				txtFile = new File(sdDir.getAbsoluteFile() + "/cde.txt");
				if (!txtFile.exists()) {
					txtFile.createNewFile();
				}
			}

			if (txtFile == null) {
				return null;
			}
			return txtFile.getAbsolutePath();
		} catch (Exception e) {
		}
		return null;
	}

	public static File getStorageDir() {
		// Falls back to the internal data directory when external storage is not mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory();
		} else {
			return Environment.getDataDirectory();
		}
	}
}
