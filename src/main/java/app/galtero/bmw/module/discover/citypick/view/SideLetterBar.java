/*
 * Draws a vertical index bar of 28 labels (定位, 热门, A to Z) and turns a finger's vertical position
 * into one of them. Touches go through dispatchTouchEvent, which sets currentIndex and redraws.
 * onDraw reads currentIndex to draw that label in the deeper gray. Each change of label is
 * reported once to the OnLetterChangedListener and, if one is set, written into an overlay
 * TextView, which is hidden again on release or cancel.
 */
package app.galtero.bmw.module.discover.citypick.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.galtero.bmw.R;

public class SideLetterBar extends View {

    // 字母变化监听
    private OnLetterChangedListener onLetterChangedListener;
    /**
     * The order here fixes both the drawing order and the index a touch maps to, so index 0 is 定位
     * and index 2 is A.
     */
    private static final String[] letters = {"定位","热门","A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",};
    /**
     * -1 means no letter is highlighted. ACTION_UP and ACTION_CANCEL set it back to -1.
     */
    private int currentIndex = -1;
    private Paint paint = new Paint();
    private boolean showBg = false;
    private TextView mOverlay;

    /**
     * Optional; when it is null, only the listener sees label changes.
     */
    public void setOverlay(TextView mOverlay) {
        this.mOverlay = mOverlay;
    }

    public SideLetterBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SideLetterBar(Context context) {
        super(context);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBg) {
            canvas.drawColor(Color.TRANSPARENT);
        }
        int height = getHeight();
        int width = getWidth();
        // Every label gets an equal slot. A 560 px bar gives 560 / 28 = 20 px each; any remainder
        // from the integer division is left empty at the bottom.
        int singleHeight = height / letters.length;
        // 获取当前点击的范围内的字母，改变颜色
        for (int i = 0; i < letters.length; i++) {
            // Size, color and anti-aliasing are set again on each pass because the paint is reset
            // at the end of every iteration.
            paint.setTextSize(getResources().getDimension(R.dimen.side_letter_bar_letter_size));
            // 颜色
            paint.setColor(getResources().getColor(R.color.gray));
            // 抗锯齿
            paint.setAntiAlias(true);
            // The highlighted label overrides the plain gray set just above.
            if (i == currentIndex) {
                paint.setColor(getResources().getColor(R.color.gray_deep));
            }
            // 在当前的X轴中央绘制字母坐标
            float xPos = width / 2
                    - paint.measureText(letters[i]) / 2;
            // 字母所在的Y轴坐标
            float yPos = singleHeight * i + singleHeight;
            // 绘制单个字母
            canvas.drawText(letters[i], xPos, yPos, paint);
            // 重新初始化画笔
            paint.reset();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldIndex = currentIndex;
        final OnLetterChangedListener listener = onLetterChangedListener;
        // Scales the touch to a label index. For example, y = 45 on a 560 px bar gives 45 / 560 *
        // 28 = 2.25, which the cast makes 2, that is "A". A touch below the bar gives 28 or more.
        final int newIndex = (int) ((y / getHeight()) * letters.length);
        switch (action) {
            case MotionEvent.ACTION_DOWN: // 手指按下
                showBg = true;
                // The listener fires only when the index changes, so holding or sliding within one
                // slot reports a label once. With no listener set, nothing is highlighted or shown
                // in the overlay either.
                if (oldIndex != newIndex && listener != null) {
                    // Needed because a finger dragged outside the view still sends events whose y
                    // lies beyond its height.
                    if (newIndex >= 0 && newIndex < letters.length) {
                        listener.onLetterChanged(letters[newIndex]);
                        currentIndex = newIndex;
                        // 重绘
                        invalidate();
                        if (mOverlay != null) {
                            mOverlay.setVisibility(VISIBLE);
                            mOverlay.setText(letters[newIndex]);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE: // 滑动时
                // Same update as ACTION_DOWN, repeated for each new slot the finger crosses.
                if (oldIndex != newIndex && listener != null) {
                    if (newIndex >= 0 && newIndex < letters.length) {
                        listener.onLetterChanged(letters[newIndex]);
                        currentIndex = newIndex;
                        // 重绘
                        invalidate();
                        if (mOverlay != null) {
                            mOverlay.setVisibility(VISIBLE);
                            mOverlay.setText(letters[newIndex]);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP: // 手指抬起
            case MotionEvent.ACTION_CANCEL: // 手势被取消
                showBg = false;
                // Resetting to -1 also lets the next press report its label, even when it lands in
                // the same slot as before.
                currentIndex = -1;
                invalidate();
                if (mOverlay != null) {
                    mOverlay.setVisibility(GONE);
                }
                break;
        }
        // Every event is consumed here without calling super, so this view's dispatch never
        // reaches onTouchEvent below.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnLetterChangedListener(
            OnLetterChangedListener onLetterChangedListener) {
        this.onLetterChangedListener = onLetterChangedListener;
    }

    /**
     * Receives the label text, such as "热门" or "K", not an index.
     */
    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
