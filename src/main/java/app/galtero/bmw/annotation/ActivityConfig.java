package app.galtero.bmw.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Read at runtime by BaseActivity and BaseFragment: content layout, options menu, toolbar title,
 * whether the toolbar is set up, the up button, full screen, swipe-back and autoLoad.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActivityConfig {
    int layoutId() default 0;

    int menuId() default 0;

    int titleId() default 0;

    boolean hasToolbar() default true;

    boolean showBack() default false;

    boolean fullScreen() default false;

    boolean swipeBack() default false;

    boolean autoLoad() default false;
}
