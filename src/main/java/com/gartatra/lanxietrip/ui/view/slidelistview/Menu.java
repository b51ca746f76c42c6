package com.gartatra.lanxietrip.ui.view.slidelistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons revealed by sliding a row, for the rows of one adapter view type. A menu without
 * items leaves its rows fixed.
 */
public class Menu {

    final int viewType;
    final List<MenuItem> items = new ArrayList<>();

    /**
     * The two flags choose looks this list does not offer (a see-through row while dragging, a
     * menu drawn over the row); callers pass false for both.
     */
    public Menu(boolean transparentWhileDragging, boolean slideOver) {
        this(transparentWhileDragging, slideOver, 0);
    }

    public Menu(boolean transparentWhileDragging, boolean slideOver, int viewType) {
        this.viewType = viewType;
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }
}
