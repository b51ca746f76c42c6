/*
 * Builder collects the values and build copies them into a MenuItem whose fields cannot change.
 * SlideAndDragListView reads these fields to make one TextView button per item: width sets the
 * button width and adds to the row's slide distance, while the text fields style the label.
 */
package com.gartatra.lanxietrip.ui.view.slidelistview;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's slide menu, made with a Builder. Direction -1 puts it on the right of
 * the row, shown by sliding the row to the left.
 */
public class MenuItem {

    final int width;
    final Drawable background;
    final String text;
    final int textColor;
    final int textSize;
    final int direction;

    private MenuItem(Builder builder) {
        width = builder.width;
        background = builder.background;
        text = builder.text;
        textColor = builder.textColor;
        textSize = builder.textSize;
        direction = builder.direction;
    }

    public static class Builder {

        /**
         * Defaults to 0, so an item given no width takes no room and adds nothing to how far its
         * row can slide.
         */
        private int width;
        private Drawable background;
        private String text = "";
        private int textColor = Color.WHITE;
        private int textSize = 14;
        /**
         * Only handed back unchanged to onMenuItemClick; SlideAndDragListView places every button
         * on the right whatever this value is.
         */
        private int direction = -1;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * Text size in sp.
         */
        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        /**
         * Each call makes a new item from the values held at that moment, so one Builder can
         * produce several items.
         */
        public MenuItem build() {
            return new MenuItem(this);
        }
    }
}
