/*
 * A callback with one no-argument method, onEmptyClick, for callers to invoke on its implementer.
 */
package app.galtero.bmw.callback;

public interface EmptyClickListener {
    void onEmptyClick();
}
