// Stand-in for Tencent X5's WebResourceError (com.tencent.tbs:tbssdk, replaced, see WebView): a
// failed page load, handed to WebViewClient.onReceivedError (the app reads nothing from it).
package com.tencent.smtt.export.external.interfaces;

public abstract class WebResourceError {
}
