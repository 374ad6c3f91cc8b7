package com.dp.pdfreader.entity;

/**
 * One row of the library screen's navigation drawer: a title and an icon resource.
 */
public class ItemNavDrawer {
    private String title;
    private int icon;

    public ItemNavDrawer(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
