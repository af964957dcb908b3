/*
 * Lets a GridView sit inside a scrolling parent by measuring it to the full height of all its rows
 * instead of one row's height.
 */
package app.galtero.bmw.module.discover.citypick.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

//自定义GridView适配ScrollView
public class WrapHeightGridView extends GridView{
    public WrapHeightGridView(Context context) {
        this(context,null);
    }

    public WrapHeightGridView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WrapHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large bound that still fits the size bits of a MeasureSpec makes
        // GridView measure every row.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
