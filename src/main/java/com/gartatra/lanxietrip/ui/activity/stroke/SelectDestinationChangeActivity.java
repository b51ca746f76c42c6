/*
 * Lets the user change the trip's arrival city, picking from a list of cities passed in by the
 * caller. A summary view shows the arrival date and the current choice. Tapping the city swaps the
 * summary and save button for the list, and picking an item swaps them back. The shared visibility
 * of the save button tells back handling which of the two views is showing. Saving returns the
 * choice and whether it was the list's last entry.
 */
package com.gartatra.lanxietrip.ui.activity.stroke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.ui.view.adapter.DestinationCityChangeAdapter;
import com.gartatra.lanxietrip.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectDestinationChangeActivity extends Activity implements
        View.OnClickListener {
    private ImageView back;

    private TextView change_save;

    private TextView change_title;

    // 设置目的地
    private LinearLayout change_destination_layout;

    private TextView destination_date;

    private TextView change_destination;

    private ListView changeList;

    private String daodaCity;

    private String selectCity;

    /**
     * True only when the picked item is the final entry of cityArray; it is returned with the
     * result beside the city.
     */
    private boolean isSelectLastPosition=false;

    private String daodaTime;

    DestinationCityChangeAdapter adapter;

    /**
     * Supplied by the caller through the intent; also backs the adapter, so indices from the list
     * map straight into it.
     */
    List<String> cityArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_destination_change);
        StatusBarUtils.setWindowStatusBarColor(this,R.color.Black);
        // initData must come first: initView writes daodaTime and selectCity into text views and
        // hands cityArray to the adapter.
        initData();
        initView();
    }

    private void initData() {
        daodaCity=getIntent().getStringExtra("daodaCity");
        cityArray=getIntent().getStringArrayListExtra("cityArray");
        daodaTime=getIntent().getStringExtra("daodaTime");
        // Starting selectCity at the arrival city means saving without a pick compares equal and
        // sets no result.
        selectCity=daodaCity;
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        change_save = (TextView) findViewById(R.id.change_save);
        change_save.setOnClickListener(this);

        change_title = (TextView) findViewById(R.id.change_title);

        // 设置目的地
        change_destination_layout = (LinearLayout) findViewById(R.id.change_destination_layout);

        destination_date=(TextView)findViewById(R.id.destination_date);
        destination_date.setText(daodaTime);

        change_destination = (TextView) findViewById(R.id.change_destination);
        change_destination.setText(selectCity);
        change_destination.setOnClickListener(this);

        changeList = (ListView) findViewById(R.id.changeList);
        adapter=new DestinationCityChangeAdapter(this, cityArray);
        changeList.setAdapter(adapter);
        changeList.setDividerHeight(1);
        changeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClick(position);
            }
        });

    }

    private void itemClick(int position) {
        // With three cities, position 2 sets the flag to true and positions 0 and 1 set it to
        // false.
        if (position==cityArray.size()-1){
            isSelectLastPosition=true;
        }else{
            isSelectLastPosition=false;
        }
        selectCity=cityArray.get(position);
        change_destination.setText(selectCity);
        // Restores the summary mode that the change_destination click hid, so the list is shown
        // only while choosing.
        change_destination_layout.setVisibility(View.VISIBLE);
        change_save.setVisibility(View.VISIBLE);
        changeList.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                clickBack();
                break;
            case R.id.change_save:
                changeSave();
                break;
            case R.id.change_destination:
                // Highlights the current choice in the adapter before the list becomes visible.
                adapter.setSelectItem(selectCity);
                change_destination_layout.setVisibility(View.GONE);
                change_save.setVisibility(View.GONE);
                changeList.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void clickBack() {
        // A gone save button means the list is open, so back closes the list instead of leaving
        // the screen.
        if (change_save.getVisibility()==View.GONE){
            change_destination_layout.setVisibility(View.VISIBLE);
            change_save.setVisibility(View.VISIBLE);
            changeList.setVisibility(View.GONE);
        }else{
            finish();
        }
    }

    private void changeSave() {
        // A result is set only when the chosen city differs from the arrival city.
        if (!daodaCity.equals(selectCity)){
            Intent data=new Intent();
            data.putExtra("selectCity",selectCity);
            data.putExtra("isSelectLastPosition",isSelectLastPosition);
            setResult(CreateStrokeActivity.DESTINATION_CHANGE_RESULT,data);
        }

        finish();
    }

    /**
     * The context must be a CreateStrokeActivity and cityArray an ArrayList, or the casts throw
     * ClassCastException; the result reaches the caller under request code
     * DESTINATION_CHANGE_RESULT.
     */
    public static void start(Context context,List<String> cityArray,
                             String lastCity,String daodaTime) {
        Intent intent=new Intent(context,SelectDestinationChangeActivity.class);
        intent.putStringArrayListExtra("cityArray",((ArrayList<String>)cityArray));
        intent.putExtra("daodaCity", lastCity);
        intent.putExtra("daodaTime", daodaTime);
        ((CreateStrokeActivity)context).startActivityForResult(intent,CreateStrokeActivity.DESTINATION_CHANGE_RESULT);
    }
}
