// Stand-in for Tencent X5's WebChromeClient (com.tencent.tbs:tbssdk, replaced, see WebView): told
// the page title and the load progress.
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
