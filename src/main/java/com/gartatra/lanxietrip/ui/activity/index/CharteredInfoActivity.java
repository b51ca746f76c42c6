/*
 * Shows one of two fixed help pages about chartered cars, chosen by the integer type extra: 10
 * (the default) gives the vehicle capacity notes and 11 the luggage notes. initView sets the
 * title, icon and heading and fills a list of text lines that CharteredInfoListAdapter renders.
 * The back button finishes the activity.
 */
package com.gartatra.lanxietrip.ui.activity.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.ui.view.adapter.CharteredInfoListAdapter;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class CharteredInfoActivity extends Activity implements View.OnClickListener {

    private final String TAG = "CharteredInfoActivity";

    private ImageView back;
    private TextView c_info_title, c_info_info;
    private ImageView c_info_image;
    private ListView c_info_list;
    private int type;
    /**
     * Passed to the adapter after it has been filled, so it holds only the lines of the chosen
     * page.
     */
    private List<String> list = new ArrayList<>();

    private String title = "";
    private String info = "";
    /**
     * Left at 0 when the type is neither 10 nor 11.
     */
    private int imageID;
    CharteredInfoListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chartered_info);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //页面SDK
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //页面SDK
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

    private void initView() {

        // A type other than 10 or 11 matches neither branch, leaving the title and heading empty
        // and the list empty.
        type = getIntent().getIntExtra("type", 10);
        if (type == 10) {   //车型说明
            title = "车型说明";
            info = "承载说明:";
            imageID = R.mipmap.chartered_info_car_type_icon;
            // The list is cleared before it is filled, so a page shows only its own lines.
            list.clear();
            list.add("由于各国车辆承载能力不同，具体以实际车型为准。");
            list.add("儿童座椅占1.5个座位，请您合理安排乘坐人数。");
            list.add("建议行李尺寸为24寸，每减少一位乘客，可增加一个24寸行李。");
        } else if (type == 11) {   //行李说明
            title = "行李说明";
            info = "行李件数说明:";
            imageID = R.mipmap.chartered_info_baggage_type_icon;
            list.clear();
            list.add("根据每种车型的座位数、后备箱容量，和实际出行人数，为您计算可携带行李数");
            list.add("行李大小计算标准为24寸行李箱");
            list.add("每减少1位乘客，可增加1个24寸行李箱");
            list.add("随身行李请酌情携带，大小参考行李箱");
            list.add("如行李数超过车辆限定的件数，请选择其他座位数的车型以免因行李数超额无法承载问题。");
        }

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        c_info_title = (TextView) findViewById(R.id.c_info_title);
        c_info_title.setText(title);

        c_info_image = (ImageView) findViewById(R.id.c_info_image);
        c_info_image.setImageResource(imageID);

        c_info_info = (TextView) findViewById(R.id.c_info_info);
        c_info_info.setText(info);

        c_info_list = (ListView) findViewById(R.id.c_info_list);
        // The adapter is created after the list is filled, so no notifyDataSetChanged call is
        // needed.
        listAdapter = new CharteredInfoListAdapter(CharteredInfoActivity.this, list);
        c_info_list.setAdapter(listAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Uses startActivity, not startActivityForResult, so nothing is returned, and the Context is
     * used without being cast to Activity.
     */
    public static void start(Context context, int type) {

        Intent intent = new Intent(context, CharteredInfoActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
