/*
 * Shows a menu of four categories (scenic spots, shopping, food, amusement) for the city passed in
 * by start. Each tap opens CommonPoiActivity for the matching category, and the back button closes
 * the screen. The intent extras are read in onCreate before the views are bound and the listeners
 * attached.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.TravelConstants;

public class PlayActivity extends Activity implements View.OnClickListener {
    private RelativeLayout scenic_ll;
    private RelativeLayout shopping_ll;
    private RelativeLayout food_ll;
    private RelativeLayout amusement_ll;
    private ImageButton back_ib;
    private String country = "";
    private String city = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        Intent intent = getIntent();
        country = intent.getStringExtra("country");
        city = intent.getStringExtra("city");
        // Views must be looked up before setListener runs, since it registers this activity on
        // each of them.
        initView();
        setListener();
    }

    private void initView() {
        back_ib = (ImageButton) findViewById(R.id.back_ib);
        scenic_ll = (RelativeLayout) findViewById(R.id.scenic_ll);
        shopping_ll = (RelativeLayout) findViewById(R.id.shopping_ll);
        food_ll = (RelativeLayout) findViewById(R.id.food_ll);
        amusement_ll = (RelativeLayout) findViewById(R.id.amusement_ll);
    }

    private void setListener() {
        back_ib.setOnClickListener(this);
        scenic_ll.setOnClickListener(this);
        shopping_ll.setOnClickListener(this);
        food_ll.setOnClickListener(this);
        amusement_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All five views share this one listener, and the view id picks the action.
        switch (v.getId()){
            case R.id.back_ib:
                finish();
                break;
            case R.id.scenic_ll:
                // The four category cases pass the same fixed arguments and the city, and differ
                // only in the POI category constant.
                CommonPoiActivity.start(this,CommonPoiActivity.class,"4",city,TravelConstants.POI_SCENIC,"1");
                break;
            case R.id.shopping_ll:
                CommonPoiActivity.start(this,CommonPoiActivity.class,"4",city,TravelConstants.POI_SHOPPING,"1");
                break;
            case R.id.food_ll:
                CommonPoiActivity.start(this,CommonPoiActivity.class,"4",city,TravelConstants.POI_DININGROOM,"1");
                break;
            case R.id.amusement_ll:
                CommonPoiActivity.start(this,CommonPoiActivity.class,"4",city,TravelConstants.POI_AMUSEMENT,"1");
                break;
        }
    }

    /**
     * Puts the country and city extras that onCreate reads back.
     */
    public static void start(Context context, String country, String city) {
        Intent starter = new Intent(context, PlayActivity.class);
        starter.putExtra("country", country);
        starter.putExtra("city", city);
        context.startActivity(starter);
    }
}
