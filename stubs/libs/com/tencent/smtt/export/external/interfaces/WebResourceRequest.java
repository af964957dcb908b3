// Stand-in for Tencent X5's WebResourceRequest (com.tencent.tbs:tbssdk, replaced: the served SDK's
// system WebView does not load pages or run scripts under Robolectric): the request that failed.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
