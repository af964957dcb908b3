/*
 * Header view that inflates the sample_header layout into itself, whichever of the three
 * constructors is used. Because the layout is attached to this view, each further call to
 * inflateLayout adds another copy of its children.
 */
package app.galtero.bmw.module.news.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.galtero.bmw.R;

public class SampleHeader extends RelativeLayout {

    public SampleHeader(Context context) {
        super(context);
        inflateLayout(context);
    }

    public SampleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public SampleHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    public void inflateLayout(Context context) {
        inflate(context, R.layout.sample_header, this);
    }
}
