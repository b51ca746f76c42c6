/*
 * Shows a swipeable introduction made of three full-screen images followed by a fourth inflated
 * page whose button ends the guide. init builds the page list once and hands it to a
 * ViewPagerAdapter. It also reads the startMain extra, which exits later uses to decide whether
 * finishing should also open MainActivity. Only the button path records the current version code
 * under LAST_VERSION. Leaving with the back key finishes without writing it and without opening
 * the main screen.
 */
package com.gartatra.lanxietrip.ui.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartatra.lanxietrip.AppProperty;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.splash.apdater.ViewPagerAdapter;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityNewGuide extends Activity {
    private static final String TAG = "ActivityNewGuide";
    /**
     * Array order is page order; the last page from createGuideFour is appended after these.
     */
    private static final int[] pics = {
            R.mipmap.guide_1,
            R.mipmap.guide_2,
            R.mipmap.guide_3
    };
    ImageView btn;
    ViewPager viewPager;

    private List<View> viewList = new ArrayList<>();
    private ViewPagerAdapter adapter;
    private boolean startMain;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_new_guide_view);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        MobUtils.onEvent(this, "0-02");
        init();
    }

    private void init() {
        // Defaults to false when launched without the extra, so exits then only finishes.
        startMain = getIntent().getBooleanExtra("startMain", false);
        viewPager = (ViewPager) findViewById(R.id.splash_guideView_viewpager);
        // One params object is shared by every image page, each filling the pager.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < pics.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setBackgroundResource(pics[i]);
            viewList.add(iv);
        }
        viewList.add(createGuideFour());
        adapter = new ViewPagerAdapter(viewList);
        viewPager.setAdapter(adapter);
    }

    private View createGuideFour() {
        View layout = LayoutInflater.from(this).inflate(R.layout.activity_splash_image_four, null);
        btn = (ImageView) layout.findViewById(R.id.splash_guideView_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the running version code here is what lets the splash screen skip this
                // guide on the next launch, since it compares this key with the version code.
                CacheDataManager.getInstance().saveData("LAST_VERSION", AppProperty.getVersionCode());
                exits(true);
            }
        });
        return layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobUtils.onPageStart("ActivityNewGuide");
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd("ActivityNewGuide");
        MobUtils.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits the exit to the first event of a held back key. Returning
        // false without calling super leaves the key unconsumed here; exits does the finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exits(false);
        }
        return false;
    }

    private void exits(boolean isOpen) {
        // Both flags are needed, so the back key (isOpen false) never opens the main screen, and a
        // guide started with startMain false only closes.
        if (startMain && isOpen) {
            MainActivity.start(this);
        }
        this.finish();
    }

    /**
     * startMain is the flag init reads back as an intent extra.
     */
    public static void start(Context context, boolean startMain) {
        Intent intent = new Intent(context, ActivityNewGuide.class);
        intent.putExtra("startMain", startMain);
        context.startActivity(intent);
    }
}
