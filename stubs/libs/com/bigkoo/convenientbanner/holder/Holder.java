// Stand-in for ConvenientBanner's Holder (com.bigkoo.convenientbanner, library not served):
// makes one page view and fills it with the data of a position.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
