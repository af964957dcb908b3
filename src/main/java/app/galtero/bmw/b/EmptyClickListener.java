package app.galtero.bmw.b;

public interface EmptyClickListener {
    void onEmptyClick();
}
