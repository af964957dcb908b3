// Stand-in for Tencent XG push's XGPushConfig (host service, not served): settings are accepted quietly.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    public static void enableDebug(Context context, boolean debug) {
    }
}
