// Stand-in for AndroidPdfViewer 2.x's DefaultScrollHandle (renderer not served: it needs native pdfium): a plain,
// empty handle view.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.widget.RelativeLayout;

public class DefaultScrollHandle extends RelativeLayout implements ScrollHandle {

    public DefaultScrollHandle(Context context) {
        super(context);
    }
}
