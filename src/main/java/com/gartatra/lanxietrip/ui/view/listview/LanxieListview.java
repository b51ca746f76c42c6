package com.gartatra.lanxietrip.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The app's plain list of guide and car rows.
 */
public class LanxieListview extends ListView {

    public LanxieListview(Context context) {
        super(context);
    }

    public LanxieListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
