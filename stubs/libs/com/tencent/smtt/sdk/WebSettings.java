// Stand-in for Tencent X5's WebSettings (com.tencent.tbs:tbssdk, replaced, see WebView): the
// settings the app sets; the stand-in WebView keeps no cache and always allows its page hooks.
package com.tencent.smtt.sdk;

public class WebSettings {
    public static final int LOAD_CACHE_ELSE_NETWORK = 1;

    public enum PluginState { ON, ON_DEMAND, OFF }

    public void setAppCachePath(String path) {
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
    }

    public void setUseWideViewPort(boolean use) {
    }

    public void setLoadWithOverviewMode(boolean overview) {
    }

    public void setJavaScriptEnabled(boolean flag) {
    }

    public void setPluginState(PluginState state) {
    }

    public void setSupportZoom(boolean support) {
    }

    public void setAppCacheEnabled(boolean flag) {
    }

    public void setCacheMode(int mode) {
    }

    public void setDomStorageEnabled(boolean flag) {
    }
}
