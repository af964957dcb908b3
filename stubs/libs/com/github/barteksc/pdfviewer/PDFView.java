// Stand-in for AndroidPdfViewer 2.x's PDFView (renderer not served: it needs native pdfium): load() reads the
// file's page count with PDFBox off the main thread, then on the main thread reports it to the load listener and
// page 0 of it to the page-change listener. Pages are not drawn.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;

public class PDFView extends RelativeLayout {

    private int pageCount;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    public class Configurator {

        private final File file;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChangeListener = listener;
            return this;
        }

        /**
         * The flag is ignored and no page is ever drawn here; the library renders annotations when
         * it is true.
         */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        /**
         * The handle is ignored here; the library attaches it to the view for dragging through
         * pages.
         */
        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            return this;
        }

        public void load() {
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final int pages;
                    try (PDDocument document = PDDocument.load(file)) {
                        pages = document.getNumberOfPages();
                    } catch (Exception e) {
                        // A failed load is only logged here and neither listener hears of it; the
                        // library passes load errors to an onError listener.
                        Log.e("PDFView", "load pdf error", e);
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pageCount = pages;
                            if (onLoadCompleteListener != null) {
                                onLoadCompleteListener.loadComplete(pages);
                            }
                            if (onPageChangeListener != null) {
                                onPageChangeListener.onPageChanged(0, pages);
                            }
                        }
                    });
                }
            }, "PDFView-load").start();
        }
    }
}
