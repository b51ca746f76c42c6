/*
 * Edits the play time and remark of one stroke for CreateStrokeActivity. It receives the stroke's
 * list position and a serialized StrokeInfo, then shows the current start and end times. The user
 * picks each time with a 24-hour time picker and can type a remark. On save it returns the time as
 * "start-end", the remark and the same position under STROKE_REMARK_RESULT. Back closes without a
 * result.
 */
package com.gartatra.lanxietrip.ui.activity.stroke;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.StrokeInfo;
import com.gartatra.lanxietrip.utils.StatusBarUtils;

import java.util.Calendar;

public class StrokeRemarkActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "StrokeRemarkActivity";

    private ImageView back;
    private TextView save;

    //备注
    private EditText edit_remark;

    private TextView yw_startTime;
    private TextView yw_endTime;

    private int position;
    private StrokeInfo info;

    //游玩时间
    private String yw_start = "";
    /**
     * Start and end hold HH:mm text, with an empty string meaning that side was not set.
     */
    private String yw_end = "";

    //获取Calendar实例
    final Calendar c = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stroke_remark);
        //设置状态栏的颜色
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);

        initView();
    }

    private void initView() {

        // Defaults to 0 when no position extra was sent.
        position = getIntent().getIntExtra("position",0);
        info = (StrokeInfo) getIntent().getSerializableExtra("info");

        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(this);
        save = (TextView)findViewById(R.id.save);
        save.setOnClickListener(this);

        //游玩时间选择
        yw_startTime = (TextView)findViewById(R.id.yw_startTime);
        yw_startTime.setOnClickListener(this);
        yw_endTime = (TextView)findViewById(R.id.yw_endTime);
        yw_endTime.setOnClickListener(this);

        // Splits the stored "start-end" form back into its parts. A lone "-" means neither was
        // set, a leading dash or no dash at all means only an end, and a trailing dash means only
        // a start. E.g. "09:00-" fills only the start, and "09:00-18:00" fills both.
        if (!TextUtils.isEmpty(info.getYw_time())){

            try {
                if (!info.getYw_time().equals("-")){
                    if (info.getYw_time().startsWith("-") || !info.getYw_time().contains("-")){      //只有结束时间的处理
                        yw_startTime.setText("开始时间");
                        yw_start = "";
                        yw_endTime.setText(info.getYw_time().replace("-",""));
                        yw_end = info.getYw_time().replace("-","");
                    }else if (info.getYw_time().endsWith("-")){
                        yw_startTime.setText(info.getYw_time().replace("-",""));
                        yw_start = info.getYw_time().replace("-","");
                        yw_endTime.setText("结束时间");
                        yw_end = "";
                    }else {
                        String[] times = info.getYw_time().split("-");
                        yw_startTime.setText(times[0]);
                        yw_endTime.setText(times[1]);
                        yw_start = times[0];
                        yw_end = times[1];
                    }
                }

            }catch (Exception e){
                // A malformed value is only printed; the fields keep whatever was set before the
                // failure.
                e.printStackTrace();
            }
        }



        edit_remark = (EditText)findViewById(R.id.edit_remark);
        if (!TextUtils.isEmpty(info.getRemark())){
            edit_remark.setText(info.getRemark());
        }

    }

    //选择游玩时间
    private void setTime(int type) {

            // Opens a 24-hour picker at the hour held by c, captured when the activity was
            // created, with the minute at 0. Type 0 edits the start and any other value edits the
            // end. Single digits get a leading zero, so 9:05 becomes "09:05".
            TimePickerDialog d = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                    String hourOfDayStr = ""+hourOfDay;
                    String minuteStr = "" + minute;
                    if (hourOfDay <= 9)
                        hourOfDayStr = "0" + hourOfDay;
                    if (minute <= 9)
                        minuteStr = "0" + minuteStr;
                    if (type == 0){
                        yw_start = hourOfDayStr+ ":" + minuteStr;
                        yw_startTime.setText(hourOfDayStr+ ":" + minuteStr);
                    }else {
                        yw_end = hourOfDayStr + ":" + minuteStr;
                        yw_endTime.setText(hourOfDayStr + ":" + minuteStr);
                    }
                }
            }, c.get(Calendar.HOUR_OF_DAY), 0, true);

            if (type == 0){
                d.setTitle("开始时间");
            }else {
                d.setTitle("结束时间");
            }
            d.show();

    }

    private void Save() {

        String remark = edit_remark.getText().toString();

        Intent data = new Intent();
        // Both sides are joined even when empty, giving "-18:00" for an end only or "-" for
        // neither, which initView reads back the same way.
        data.putExtra("yw_time",yw_start + "-" + yw_end);
        data.putExtra("remark",remark);
        data.putExtra("position",position);

        setResult(CreateStrokeActivity.STROKE_REMARK_RESULT,data);
        finish();

    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        switch (viewId){

            case R.id.back:
                finish();
                break;
            case R.id.save:
                Save();
                break;
            case R.id.yw_startTime:
                setTime(0);
                break;
            case R.id.yw_endTime:
                setTime(1);
                break;
        }

    }

    /**
     * context must be a CreateStrokeActivity, since it is cast to one. info travels as a
     * Serializable extra and is read back with getSerializableExtra.
     */
    public static void start(Context context, int position, StrokeInfo info) {
        Intent intent = new Intent(context, StrokeRemarkActivity.class);
        intent.putExtra("position",position);
        intent.putExtra("info",info);
        ((CreateStrokeActivity)context).startActivityForResult(intent,CreateStrokeActivity.STROKE_REMARK_RESULT);
    }
}
