/*
 * Shows a splash image and, after a delay, routes either to the new-user guide or to the main
 * screen, then finishes itself. iniData chooses the route by comparing the version code stored
 * under LAST_VERSION with the running one. Only a differing value opens the guide, and it does so
 * with startMain true so the guide's button later opens the main screen.
 */
package com.gartatra.lanxietrip.ui.splash;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gartatra.lanxietrip.AppProperty;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;

public class ActivitySplash extends Activity {
    private static final String TAG = "ActivitySplash";

    ImageView splashView_main;

    /**
     * Held as a field so onPause removes the same instance that onResume posted.
     */
    private final Runnable routeRunnable = new Runnable() {
        @Override
        public void run() {
            iniData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        splashView_main = (ImageView) findViewById(R.id.splashView_main);
        MobUtils.onEvent(this, "0-01");
    }

    private void iniData() {
        int curr;
        int last = CacheDataManager.getInstance().getIntData("LAST_VERSION");
        curr = AppProperty.getVersionCode();
        // Example: stored 5 and current 6 gives the guide; stored 6 and current 6 goes straight to
        // MainActivity.
        if (last != curr) {
            ActivityNewGuide.start(this, true);
        } else {
            MainActivity.start(this);
        }
        // Finishing in both branches keeps the splash out of the back stack.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobUtils.onPageStart("ActivitySplash");
        MobUtils.onResume(this);
        // Routing runs 3000 ms after the screen is resumed; onPause takes it back. It is posted on
        // the view, so it runs on the main thread.
        splashView_main.postDelayed(routeRunnable, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd("ActivitySplash");
        MobUtils.onPause(this);
        splashView_main.removeCallbacks(routeRunnable);
    }
}
