// Stand-in for AndroidPdfViewer 2.x's ScrollHandle (renderer not served: it needs native pdfium).
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
