package app.ui.widget.picker.item;

import app.common.recycler.adapter.base.entity.ListItem;

public class IconItem implements ListItem {
    public int type;

    public String label;

    public IconItem(String label, int type) {
        this.label = label;
        this.type = type;
    }

    /**
     * type is public and mutable, so it can change after construction.
     */
    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Reads the same field as getType, so both always agree.
     */
    @Override
    public int getItemType() {
        return type;
    }

}
