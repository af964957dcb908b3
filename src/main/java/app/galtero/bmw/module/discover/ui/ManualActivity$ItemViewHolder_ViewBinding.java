/*
 * Binds the seven views of one manual list row into the fields of an ItemViewHolder and clears
 * them again. The constructor looks up each id in source and casts it to the field's type, failing
 * with a message naming the field if the view is missing or of another type. unbind sets every
 * field and the target to null, and a second call throws IllegalStateException.
 */
package app.galtero.bmw.module.discover.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.galtero.bmw.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ManualActivity$ItemViewHolder_ViewBinding<T extends ManualActivity.ItemViewHolder> implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    protected T target;

    @UiThread
    public ManualActivity$ItemViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.home_item_root_view = Utils.findRequiredViewAsType(source, R.id.home_item_root_view, "field 'home_item_root_view'", LinearLayout.class);
        target.manual_name = Utils.findRequiredViewAsType(source, R.id.manual_name, "field 'manual_name'", TextView.class);
        target.manual_desc = Utils.findRequiredViewAsType(source, R.id.manual_desc, "field 'manual_desc'", TextView.class);
        target.manual_progress_layer = Utils.findRequiredViewAsType(source, R.id.manual_progress_layer, "field 'manual_progress_layer'", LinearLayout.class);
        target.manual_progressbar = Utils.findRequiredViewAsType(source, R.id.manual_progressbar, "field 'manual_progressbar'", ProgressBar.class);
        target.manual_speed = Utils.findRequiredViewAsType(source, R.id.manual_speed, "field 'manual_speed'", TextView.class);
        target.manual_immage = Utils.findRequiredViewAsType(source, R.id.manual_immage, "field 'manual_immage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.home_item_root_view = null;
        target.manual_name = null;
        target.manual_desc = null;
        target.manual_progress_layer = null;
        target.manual_progressbar = null;
        target.manual_speed = null;
        target.manual_immage = null;

        this.target = null;
    }
}
