/*
 * Shows the trip-customization page as three tappable images and sends each tap to login,
 * destination selection, the trip screen or the custom-request screen. Where a tap goes depends on
 * whether the user is logged in and on isHasTrip. update() runs on every resume and refreshes that
 * flag and the add-trip image. When logged in it posts the user's trip-list request and sets both
 * from the response's data array. Otherwise it resets them at once. The root view is inflated once
 * and kept across view recreations, so the three image fields stay bound to the same views.
 */
package com.gartatra.lanxietrip.ui.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.TravelConstants;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.ui.activity.TripCustomCollectActivity;
import com.gartatra.lanxietrip.ui.activity.account.LoginActivity;
import com.gartatra.lanxietrip.ui.activity.stroke.SelectDestinationActivity;
import com.gartatra.lanxietrip.ui.activity.stroke.StrokeActivity;
import com.gartatra.lanxietrip.utils.MobUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelCustomFragment extends Fragment implements View.OnClickListener {

    /**
     * Used as the analytics page name, so the page start in onResume and the page end in onPause
     * pair up under the same key.
     */
    private String TAG = "TravelCustomFragment";

    /**
     * Cached across onCreateView calls; findViewById dereferences it, so nothing may look up views
     * before the first onCreateView.
     */
    private View rootView;

    private ImageView customize_stroke;
    private ImageView private_stroke_add_click;
    private ImageView stroke_add_click;

    /**
     * True only after a successful response whose data array is non-empty; it is reset on logout,
     * a non-"0" result code or a request failure, and onClick reads it to choose the add-trip
     * destination.
     */
    private boolean isHasTrip = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and wires listeners; later calls reuse the cached view, which
        // must first be removed from its old parent because a view can have only one parent and
        // adding it to the new container would otherwise throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_travel_custom, container, false);
            initView();
        } else {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
        }

        return rootView;
    }

    /**
     * Must run after rootView is assigned, since the generic lookup reads from it.
     */
    private void initView() {
        customize_stroke = findViewById(R.id.customize_stroke);
        customize_stroke.setOnClickListener(this);

        private_stroke_add_click = findViewById(R.id.private_stroke_add_click);
        private_stroke_add_click.setOnClickListener(this);

        stroke_add_click = findViewById(R.id.stroke_add_click);
        stroke_add_click.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A logged-out user is sent to login with the destination-selection target for both the
        // customize and add-trip images; the private-custom image has no login check.
        switch (v.getId()) {
            case R.id.customize_stroke:
                if (UserAccountManager.getInstance().isLogin()) {
                    SelectDestinationActivity.start(getActivity());
                } else {
                    LoginActivity.start(getActivity(), TravelConstants.GoToActivity.GotoSelectDestinationActivity);
                }
                break;
            case R.id.stroke_add_click:
                if (UserAccountManager.getInstance().isLogin()) {
                    // The flag reflects the last finished update, so a tap before the trip-list
                    // response arrives uses the previous value, which is false on first show.
                    if(isHasTrip){
                        StrokeActivity.start(getActivity());
                    }else{
                        SelectDestinationActivity.start(getActivity());
                    }
                } else {
                    LoginActivity.start(getActivity(), TravelConstants.GoToActivity.GotoSelectDestinationActivity);
                }
                break;
            case R.id.private_stroke_add_click: //私人定制
                MobUtils.onEvent(getActivity(), "2-07-01", "行程定制-私人定制");
                // Opened with two empty strings regardless of login state.
                TripCustomCollectActivity.start(getActivity(), "", "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(getActivity());
        // Refreshing on each resume means returning from login or from creating a trip updates the
        // image and flag without recreating the fragment.
        update();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(getActivity());
    }

    public static TravelCustomFragment newInstance() {
        TravelCustomFragment fragment = new TravelCustomFragment();
        return fragment;
    }

    /**
     * Unchecked cast: the caller's assignment decides T, so asking for the wrong widget type fails
     * with a ClassCastException at that assignment, not here.
     */
    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * The logged-in branch is asynchronous and leaves the old state until the callback runs; the
     * logged-out branch resets immediately.
     */
    public void update() {
        if (UserAccountManager.getInstance().isLogin()) {
            loadData();
        } else {
            isHasTrip = false;
            stroke_add_click.setImageResource(R.mipmap.stroke_add_page_one_icon);
        }
    }

    /**
     * Posts the trip-list function with the current user name; every callback path sets the flag
     * and the image together so the two never disagree.
     */
    private void loadData() {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Only result code "0" counts as success; for example data holding two trips
                    // gives true and the default icon, while an empty array gives false and the
                    // first-trip icon.
                    if ("0".equals(response.getString("resultcode"))) {
                       JSONArray data = response.getJSONArray("data");
                       if(data.length() > 0){
                           isHasTrip = true;
                           stroke_add_click.setImageResource(R.mipmap.stroke_add_page_default_icon);
                       }else{
                           isHasTrip = false;
                           stroke_add_click.setImageResource(R.mipmap.stroke_add_page_one_icon);
                       }
                    }else{
                        isHasTrip = false;
                        stroke_add_click.setImageResource(R.mipmap.stroke_add_page_one_icon);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                isHasTrip = false;
                stroke_add_click.setImageResource(R.mipmap.stroke_add_page_one_icon);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_STROKE_MY_LIST);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.start();
    }
}
