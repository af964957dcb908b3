// Stand-in for Tencent XG push's XGPushManager (host service, not served): registration succeeds quietly.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    public static void registerPush(Context context) {
    }
}
