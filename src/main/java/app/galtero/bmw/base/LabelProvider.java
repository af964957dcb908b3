/*
 * Contract for turning an item into its display label string.
 */
package app.galtero.bmw.base;

public interface LabelProvider<T> {
    String getLabel(T item);
}
