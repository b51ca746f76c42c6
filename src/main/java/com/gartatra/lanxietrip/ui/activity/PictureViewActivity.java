/*
 * Full-screen image browser that swipes through a list of URLs from a start index. onCreate wraps
 * each URL in a PhotoDataBean as its big image and feeds the list to PhotoViewPagerAdapter. A
 * page-change listener keeps the "current/total" label in step with the pager.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.ui.tabtwo.model.PhotoDataBean;
import com.gartatra.lanxietrip.ui.view.photoview.adapter.PhotoViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片全屏浏览：从指定位置开始左右滑动，顶部显示 当前/总数
 */
public class PictureViewActivity extends Activity {

    private TextView picture_view_index;
    /**
     * Cached list size used by every label update.
     */
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_view);
        // urls must be non-null, since its size is read right away.
        ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        int position = getIntent().getIntExtra("position", 0);
        total = urls.size();
        List<PhotoDataBean> photoList = new ArrayList<PhotoDataBean>();
        for (String url : urls) {
            PhotoDataBean bean = new PhotoDataBean();
            // Only the big-image field is filled; no thumbnail is set.
            bean.setBimg(url);
            photoList.add(bean);
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.picture_view_description)).setText(getIntent().getStringExtra("description"));
        picture_view_index = (TextView) findViewById(R.id.picture_view_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.picture_view_pager);
        viewPager.setAdapter(new PhotoViewPagerAdapter(photoList, this));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // The label is also set directly after moving the pager, because selecting the already
        // current page, such as index 0, may not trigger onPageSelected.
        viewPager.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        // Converts the 0-based position to 1-based, e.g. position 2 of 5 shows "3/5".
        picture_view_index.setText((position + 1) + "/" + total);
    }

    /**
     * @param urls 图片地址
     * @param description 图片说明
     * @param position 开始的位置（从0开始）
     */
    public static void start(Context context, ArrayList<String> urls, String description, int position) {
        Intent intent = new Intent(context, PictureViewActivity.class);
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("description", description);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }
}
