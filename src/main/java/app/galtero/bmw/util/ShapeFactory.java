/*
 * Builds rounded-rectangle GradientDrawables with a fill color and a stroke. getInstance shares
 * one instance that keeps the Context from the first call; later calls return it and ignore their
 * own Context.
 */
package app.galtero.bmw.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public class ShapeFactory {
    private static volatile ShapeFactory instance = null;
    private Context context;

    public static ShapeFactory getInstance(Context context) {
        ShapeFactory s = instance;
        if (instance == null) {
            synchronized (ShapeFactory.class) {
                s = instance;
                if (instance == null) {
                    s = new ShapeFactory(context);
                    instance = s;
                }
            }
        }
        return s;
    }

    public ShapeFactory(Context context) {
        this.context = context;
    }

    /**
     * Radius and stroke width are pixel values; each call returns a new drawable, so callers can
     * change one without affecting others.
     */
    public GradientDrawable createShape(int radius, int color, int strokeWidth, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }
}
