// Stand-in for AndroidPdfViewer 2.x's OnPageChangeListener (renderer not served: it needs native pdfium).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
