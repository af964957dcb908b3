// Stand-in for AndroidPdfViewer 2.x's OnLoadCompleteListener (renderer not served: it needs native pdfium).
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
