/*
 * Lets the user add, delete and pick the days of a booked trip, working on the day list held by
 * StrokeManager and shown through BookedAddDaysAdapter. The footer button and the adapter reach
 * the add, edit and delete steps; the adapter does so through the handler, whose message codes are
 * the MSG_DAYS_* fields. Add and delete change the shared list in place and then refresh the
 * adapter. Every exit sends back an Intent with the launch requestCode as the result code and
 * finishes; choosing a day to edit also returns its position.
 */
package com.gartatra.lanxietrip.ui.activity.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.StrokeManager;
import com.gartatra.lanxietrip.model.BookedDayInfo;
import com.gartatra.lanxietrip.ui.view.adapter.BookedAddDaysAdapter;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.TimeDifferent;
import com.gartatra.lanxietrip.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CharteredAddDayActivity extends Activity implements View.OnClickListener {

    private final String TAG = "CharteredAddDayActivity";

    private TextView cancel;
    private TextView item_add_days_footer;
    private ListView listview_addday;
    private BookedAddDaysAdapter addDaysAdapter;

    /**
     * Replaced in initView by the StrokeManager list, so the adds and deletes done here act on
     * that shared list.
     */
    private List<BookedDayInfo> daysList = new ArrayList<>();
    /**
     * Read from the launch Intent (0 if absent) and used as the result code in setResult, not as a
     * request code.
     */
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chartered_addday);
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

        // The list comes from StrokeManager rather than from the daysList extra that start puts
        // into the Intent.
        daysList = StrokeManager.getInstance().getBookedDayInfoList();

        requestCode = getIntent().getIntExtra("requestCode", 0);

        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        listview_addday = (ListView) findViewById(R.id.listview_addday);

        View view = LayoutInflater.from(this).inflate(R.layout.item_booked_add_days_footer, null);
        item_add_days_footer = (TextView) view.findViewById(R.id.item_booked_add_days_add);
        item_add_days_footer.setOnClickListener(this);
        // Added before setAdapter, as older ListView versions require for footer views.
        listview_addday.addFooterView(view);

        addDaysAdapter = new BookedAddDaysAdapter(CharteredAddDayActivity.this, daysList, handler);
        listview_addday.setAdapter(addDaysAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:  //取消
                Intent data1 = new Intent();
                // Cancel and back both return an Intent with no position extra.
                setResult(data1);
                break;
            case R.id.item_booked_add_days_add:
                addDay();
                break;
        }
    }

    //删除天
    private void deleteDay(int position) {

        // Removing the last day needs no re-dating. Removing an earlier day moves every later day
        // back one date and clears its current flag, so the dates stay consecutive: deleting index
        // 1 of days dated the 10th, 11th and 12th leaves the 10th and the 11th. The position must
        // be a valid index.
        if (position == daysList.size() - 1) {
            daysList.remove(position);
        } else {
            daysList.remove(position);
            for (int i = position; i < daysList.size(); i++) {
                BookedDayInfo info = daysList.get(i);
                info.setDate(TimeDifferent.getBeforeDay(info.getDate(), 1));
                info.setCurrent(false);
            }
        }
        addDaysAdapter.notifyDataSetChanged();
    }


    //进入编辑
    private void enterEdit(int position) {
        // The first day can always be edited. A later day can be edited only once the day before
        // it has a city; otherwise a toast asks for the previous day and the activity stays open.
        if (position == 0) {
            Intent data = new Intent();
            data.putExtra("position", position);
            setResult(data);
        } else {
            BookedDayInfo ago_daysInfo = daysList.get(position - 1);
            BookedDayInfo info = daysList.get(position);

            if (TextUtils.isEmpty(ago_daysInfo.getCity())) {
                ToastUtil.show("请编辑前一天的行程");
            } else {
                Intent data = new Intent();
                data.putExtra("position", position);
                setResult(data);
            }
        }
    }

    //添加天
    private void addDay() {
        // Expects at least one day in the list. The new day is dated one day after the last one,
        // so a last day on the 11th adds the 12th, with no other fields set.
        BookedDayInfo lastDaysInfo = daysList.get(daysList.size() - 1);

        BookedDayInfo addDaysInfo = new BookedDayInfo();
        String addDate = TimeDifferent.getAfterDay(lastDaysInfo.getDate(), 1);
        addDaysInfo.setDate(addDate);
        daysList.add(addDaysInfo);
        addDaysAdapter.notifyDataSetChanged();

    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        setResult(data);
        super.onBackPressed();
    }

    /**
     * Every exit goes through here, passing requestCode as the result code and then finishing.
     */
    private void setResult(Intent data) {
        setResult(requestCode, data);
        finish();
    }

    //处理列表项的添加、编辑、删除
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DAYS_ADD) {   //添加
                addDay();
            }else if (msg.what == MSG_DAYS_EDIT) {  //编辑
                // msg.obj must print as an integer; Integer.parseInt throws NumberFormatException
                // on anything else.
                int position = Integer.parseInt(msg.obj.toString());
                enterEdit(position);
            } else if (msg.what == MSG_DAYS_DELETE) {   //删除
                int position = Integer.parseInt(msg.obj.toString());
                deleteDay(position);
            }
        }
    };

    /**
     * The handler matches msg.what against these codes. They are set during construction, before
     * any message can be handled, even though they are declared after the handler.
     */
    public int MSG_DAYS_ADD = 10;
    public int MSG_DAYS_EDIT = 11;
    public int MSG_DAYS_DELETE = 12;


    /**
     * Starts the screen for a result. The context must be an Activity or the cast throws
     * ClassCastException. The list must be Serializable, because it is cast to Serializable to be
     * put in the Intent.
     */
    public static void start(Context context, List<BookedDayInfo> daysList, int requestCode) {

        Intent intent = new Intent(context, CharteredAddDayActivity.class);
        intent.putExtra("daysList", (Serializable) daysList);
        intent.putExtra("requestCode", requestCode);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

}
