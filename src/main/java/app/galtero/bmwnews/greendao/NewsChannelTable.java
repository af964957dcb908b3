package app.galtero.bmwnews.greendao;

/**
 * One news channel as kept by NewsChannelStore: its title, whether it is fixed (visible: a fixed
 * channel can be neither moved nor removed), whether it is selected (shown as a tab) and its order.
 */
public class NewsChannelTable {
    private String title;
    private boolean visible;
    private boolean selected;
    private int index;

    public NewsChannelTable() {
    }

    public NewsChannelTable(String title, boolean visible, boolean selected, int index) {
        this.title = title;
        this.visible = visible;
        this.selected = selected;
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public boolean getVisible() {
        return visible;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
