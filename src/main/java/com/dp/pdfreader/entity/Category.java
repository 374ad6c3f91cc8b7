package com.dp.pdfreader.entity;

import com.artifex.mupdfdemo.OutlineItem;

import java.util.List;

/**
 * A group of the reader's left drawer: its name, icon (0 for none) and the rows under it.
 */
public class Category {
    private String name;
    private int resId;
    private List<OutlineItem> outlineItems;

    public Category(String name, int resId, List<OutlineItem> outlineItems) {
        this.name = name;
        this.resId = resId;
        this.outlineItems = outlineItems;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public List<OutlineItem> getOutlineItems() {
        return outlineItems;
    }

    public void setOutlineItems(List<OutlineItem> outlineItems) {
        this.outlineItems = outlineItems;
    }
}
