package com.lecloud.js.webview;

/**
 * The bridge to a web page's JavaScript that requests may be run through. LeJsHttp runs its
 * requests in Java, so the bridge carries nothing yet.
 */
public class JavaJsProxy {
}
