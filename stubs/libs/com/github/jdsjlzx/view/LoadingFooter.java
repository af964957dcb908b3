// Stand-in for LRecyclerView's LoadingFooter (com.github.jdsjlzx, library not served): the list
// footer built in code that shows its state: Loading (spinner and text), TheEnd (end-of-list text),
// NetWorkError (retry text, tap runs the given listener) and Normal (nothing shown, no height).
package com.github.jdsjlzx.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    private State state = State.Normal;
    private final ProgressBar progressBar;
    private final TextView textView;

    /**
     * Views, texts and sizes are built in code here; the library's LoadingFooter inflates them
     * from its own layout and resources.
     */
    public LoadingFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = pad / 2;
        addView(progressBar, lp);
        textView = new TextView(context);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setPadding(0, pad, 0, pad);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setState(State.Normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State status) {
        state = status;
        switch (status) {
            case Loading:
                setOnClickListener(null);
                setClickable(false);
                progressBar.setVisibility(VISIBLE);
                textView.setText("正在加载...");
                textView.setVisibility(VISIBLE);
                break;
            case TheEnd:
                setOnClickListener(null);
                setClickable(false);
                progressBar.setVisibility(GONE);
                textView.setText("已经到底了");
                textView.setVisibility(VISIBLE);
                break;
            case NetWorkError:
                progressBar.setVisibility(GONE);
                textView.setText("网络不给力，点击重试");
                textView.setVisibility(VISIBLE);
                break;
            case Normal:
            default:
                setOnClickListener(null);
                setClickable(false);
                progressBar.setVisibility(GONE);
                textView.setVisibility(GONE);
                break;
        }
    }
}
