// Stand-in for MaterialSearchBar (com.mancj.materialsearchbar, library not served): a search bar
// built in code: a navigation button (reports BUTTON_NAVIGATION), a one-line text field (its hint
// from android:hint; focus reports onSearchStateChanged, the keyboard's search action reports
// onSearchConfirmed with the text), a clear button while there is text, and a search button that
// also confirms the text.
package com.mancj.materialsearchbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialSearchBar extends LinearLayout {

    public static final int BUTTON_NAVIGATION = 2;

    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        void onButtonClicked(int buttonCode);
    }

    private final EditText searchEdit;
    private final ImageView clearButton;
    private OnSearchActionListener listener;

    /**
     * Builds its views in code, with no suggestions list or speech button; the library's bar
     * inflates its own layout and offers both.
     */
    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int button = dp(48);
        int pad = dp(12);

        ImageView navButton = new AppCompatImageView(context);
        navButton.setImageResource(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
        navButton.setPadding(pad, pad, pad, pad);
        navButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClicked(BUTTON_NAVIGATION);
                }
            }
        });
        addView(navButton, new LayoutParams(button, button));

        searchEdit = new AppCompatEditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setBackground(null);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The hint is read from android:hint here; the library's bar takes it from its own mt_hint
        // attribute instead.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        searchEdit.setHint(a.getText(0));
        a.recycle();
        // Here the search state follows the text field's focus; the library reports
        // onSearchStateChanged when its search mode opens or closes.
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (listener != null) {
                    listener.onSearchStateChanged(hasFocus);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    confirm();
                    return true;
                }
                return false;
            }
        });
        addView(searchEdit, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        clearButton = new AppCompatImageView(context);
        clearButton.setImageResource(android.support.v7.appcompat.R.drawable.abc_ic_clear_material);
        clearButton.setPadding(pad, pad, pad, pad);
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        addView(clearButton, new LayoutParams(button, button));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });

        ImageView searchButton = new AppCompatImageView(context);
        searchButton.setImageResource(android.support.v7.appcompat.R.drawable.abc_ic_search_api_material);
        searchButton.setPadding(pad, pad, pad, pad);
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        addView(searchButton, new LayoutParams(button, button));
    }

    public void setOnSearchActionListener(OnSearchActionListener onSearchActionListener) {
        this.listener = onSearchActionListener;
    }

    private void confirm() {
        if (listener != null) {
            listener.onSearchConfirmed(searchEdit.getText());
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
