// Stand-in for baoyz's SwipeMenuListView library: builds the swipe menu of a row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
