/*
 * A picker list entry that holds an image uri and an int type. Its public fields can be set
 * directly at any time.
 */
package app.ui.widget.picker.item;

import app.common.recycler.adapter.base.entity.ListItem;

public class ImageItem implements ListItem {
    public int type;

    public String uri;

    public ImageItem(String uri, int type) {
        this.uri = uri;
        this.type = type;
    }

    /**
     * type is public and mutable, so it can change after construction.
     */
    public int getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Reads the same field as getType, so both always agree.
     */
    @Override
    public int getItemType() {
        // ListItem reads the entry's type through this method.
        return type;
    }

}
