/*
 * Shows a list of IndexCustomDivisonInfo items as horizontally paged cards, opening at a chosen
 * page. start stores the list and the page index in the intent. initView copies the list into the
 * adapter's backing list, sets up a horizontal RecyclerViewPager and scrolls it to that page. The
 * close button finishes the activity.
 */
package com.gartatra.lanxietrip.ui.activity.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.IndexCustomDivisonInfo;
import com.gartatra.lanxietrip.ui.view.adapter.CustomDivisionAdapter;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomDivisonActivity extends Activity implements View.OnClickListener {

    private final String TAG = "CustomDivisonActivity";
    private ImageView custom_division_close;
    private RecyclerViewPager viewpager;
    CustomDivisionAdapter divisionAdapter;
    private List<IndexCustomDivisonInfo> list = new ArrayList<>();
    private int showPosition = 0;//显示所在页面

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_division);

        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        initView();
    }

    private void initView() {
        // This is an unchecked cast of the serializable extra. If the extra is absent, data is
        // null and the list stays empty, so the pager shows no pages.
        List<IndexCustomDivisonInfo> data = (List<IndexCustomDivisonInfo>) getIntent().getSerializableExtra("customInfoList");

        if (data != null)
            list.addAll(data);

        showPosition = getIntent().getIntExtra("showPosition", 0);
        custom_division_close = (ImageView) findViewById(R.id.custom_division_close);
        custom_division_close.setOnClickListener(this);

        viewpager = (RecyclerViewPager) findViewById(R.id.viewpager);

        LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        // The adapter holds the same list instance, which has already been filled above.
        divisionAdapter = new CustomDivisionAdapter(this, viewpager, list, null);
        viewpager.setLayoutManager(layout);
        viewpager.setAdapter(divisionAdapter);
        viewpager.setHasFixedSize(true);
        viewpager.setLongClickable(true);
        // Runs after the layout manager and adapter are set, so the index refers to the adapter's
        // items.
        viewpager.scrollToPosition(showPosition);

        viewpager.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int count = viewpager.getChildCount();
                // no pages laid out yet
                if (count == 0) {
                    return;
                }
                int width = viewpager.getChildAt(0).getWidth();
                // This is half of the pager width that the first laid-out child does not cover.
                // For example, a 1080 px pager with a 900 px page gives (1080 - 900) / 2 = 90.
                int paddingWidth = (viewpager.getWidth() - width) / 2;
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_division_close:
                finish();
                break;
        }
    }

    public static void start(Context context, int showPosition, List<IndexCustomDivisonInfo> list) {
        Intent intent = new Intent(context, CustomDivisonActivity.class);
        intent.putExtra("showPosition", showPosition);
        // The cast throws if the list's runtime class is not Serializable. ArrayList is
        // Serializable, so an ArrayList passes.
        intent.putExtra("customInfoList", (Serializable) list);
        context.startActivity(intent);
    }
}
