// Stand-in for Tencent X5's WebResourceError (com.tencent.tbs:tbssdk, replaced, see WebView): why
// a page failed to load.
package com.tencent.smtt.export.external.interfaces;

public abstract class WebResourceError {
    public abstract CharSequence getDescription();
}
