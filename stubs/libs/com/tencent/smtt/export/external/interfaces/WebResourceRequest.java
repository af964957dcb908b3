// Stand-in for Tencent X5's WebResourceRequest (com.tencent.tbs:tbssdk, replaced, see WebView): the
// request that failed, handed to WebViewClient.onReceivedError (the app reads whether it was the page itself).
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceRequest {
    boolean isForMainFrame();
}
