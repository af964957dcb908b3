/*
 * Sets PDFViewerActivity.pdfView to the PDFView found by id pdfView in the given source view,
 * failing when it is absent, and clears the field on unbind.
 */
package app.galtero.bmw.module.discover.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import app.galtero.bmw.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;

public class PDFViewerActivity_ViewBinding<T extends PDFViewerActivity> implements Unbinder {
   protected T target;

   @UiThread
   public PDFViewerActivity_ViewBinding(T target, View source) {
      this.target = target;

      target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      T target = this.target;
      // Unbinding works only once: target is set to null at the end, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.pdfView = null;

      this.target = null;
   }
}
