/*
 * Wraps the caller's adapter in FooterAdapter, which pads the last item row with blank cells and
 * then adds one full row of cells for each footer. The first cell of each footer row holds the
 * footer inside a FullWidthLayout, which measures it at the grid's inner width. setAdapter
 * replaces the wrapper and unhooks the old wrapper's observer from its inner adapter, while the
 * live wrapper passes the inner adapter's change events on to the grid. onMeasure copies the
 * measured column count into the wrapper and refreshes it when the count changes, because the cell
 * counts depend on it.
 */
package com.gartatra.lanxietrip.ui.view.pullableview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that can show footer views across its full width below the items. Item positions
 * are those of the adapter; footer rows cannot be clicked as items.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * Footer rows follow the order in which views were added; FooterAdapter maps footer row k to
     * element k.
     */
    private final List<View> mFooters = new ArrayList<>();
    private FooterAdapter mFooterAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A footer added before setAdapter appears once the wrapper is built; a later one refreshes
     * the existing wrapper at once.
     */
    public void addFooterView(View footer) {
        mFooters.add(footer);
        if (mFooterAdapter != null) {
            mFooterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old inner adapter must stop notifying the discarded wrapper, or its changes would
        // keep refreshing an adapter the grid no longer uses.
        if (mFooterAdapter != null) {
            mFooterAdapter.mAdapter.unregisterDataSetObserver(mFooterAdapter.mObserver);
        }
        mFooterAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(mFooterAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count is known only after measuring; the footer rows depend on it.
        if (mFooterAdapter != null && getNumColumns() > 0 && getNumColumns() != mFooterAdapter.mColumns) {
            // For example, a change from 1 to 3 columns turns 7 items into 9 item cells and each
            // footer row into 3 cells, so the grid must recount.
            mFooterAdapter.mColumns = getNumColumns();
            mFooterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The items, blank cells up to a full row, then one row per footer: the footer in the first
     * cell, drawn across the grid, and blank cells after it.
     */
    private class FooterAdapter extends BaseAdapter {

        private final ListAdapter mAdapter;
        /**
         * Starts at 1 until the first measure, so until then each footer takes a single cell.
         */
        private int mColumns = 1;
        private DataSetObserver mObserver;

        FooterAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            };
            mAdapter.registerDataSetObserver(mObserver);
        }

        private int itemCells() {
            // Rounds the item count up to a whole number of rows: 7 items in 3 columns give (7 +
            // 2) / 3 * 3 = 9 cells, which means two blank cells; 0 items give 0.
            return (mAdapter.getCount() + mColumns - 1) / mColumns * mColumns;
        }

        @Override
        public int getCount() {
            // With 7 items, 3 columns and 2 footers this is 9 + 2 * 3 = 15 cells.
            return itemCells() + mFooters.size() * mColumns;
        }

        @Override
        public Object getItem(int position) {
            return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Blank and footer cells are disabled, so the grid must ask isEnabled for each
            // position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < mAdapter.getCount() && mAdapter.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Blank cells and footers are never recycled.
            return position < mAdapter.getCount() ? mAdapter.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < mAdapter.getCount()) {
                return mAdapter.getView(position, convertView, parent);
            }
            int footerCell = position - itemCells();
            // With 9 item cells and 3 columns, position 7 gives -2 (a blank pad cell), 9 gives 0
            // (footer 0), 10 gives 1 (blank) and 12 gives 3 (footer 1).
            if (footerCell < 0 || footerCell % mColumns != 0) {
                return new View(getContext());
            }
            View footer = mFooters.get(footerCell / mColumns);
            FullWidthLayout holder = new FullWidthLayout(getContext());
            // A fresh holder is made on each call, and a view can have only one parent, so the
            // footer is first taken out of its earlier holder.
            if (footer.getParent() != null) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            holder.addView(footer);
            return holder;
        }
    }

    /**
     * Measures its child as wide as the grid, so the first cell of a footer row spans it.
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The child is measured EXACTLY at the grid's width minus its horizontal padding, so
            // it overflows its one cell across the whole row.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
