/*
 * One ValueAnimator, made on the first start and reused after, steps an index through the three
 * dots; each update stores the index in current and redraws, and onDraw paints that dot dark and
 * the others light. stopLoading and detaching from the window both cancel the animator, so it
 * stops driving redraws.
 */
package app.galtero.bmw.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three dots that light up in turn while loading. startLoading shows and animates it;
 * stopLoading stops and hides it.
 */
public class ThreePointLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private int current;

    public ThreePointLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        setVisibility(VISIBLE);
        // Created once, so repeated startLoading calls share one animator and one listener.
        if (animator == null) {
            // Runs from 0 to 3 over 900 ms and repeats; the modulo below folds the end value 3
            // back onto dot 0.
            animator = ValueAnimator.ofInt(0, 3);
            animator.setDuration(900);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    current = (Integer) animation.getAnimatedValue() % 3;
                    invalidate();
                }
            });
        }
        animator.start();
    }

    public void stopLoading() {
        if (animator != null) {
            animator.cancel();
        }
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounded by half the height and a tenth of the width so three dots spaced three radii
        // apart fit: 200x40 gives radius 20 and centres at 40, 100 and 160.
        float radius = Math.min(getHeight() / 2f, getWidth() / 10f);
        float cy = getHeight() / 2f;
        for (int i = 0; i < 3; i++) {
            paint.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(getWidth() / 2f + (i - 1) * radius * 3, cy, radius, paint);
        }
    }
}
