/*
 * Turns the guide's JSON into a grid of bookable services and opens the matching booking screen on
 * tap. initView reads the account, name and status, keeps only the two service titles it
 * recognizes and picks a normal or gray icon per item from the status. setListener must run after
 * initView, which assigns the grid view it attaches to. Taps start a booking only when the status
 * is "0"; otherwise items do nothing when tapped.
 */
package com.gartatra.lanxietrip.ui.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.GuideReserveInfo;
import com.gartatra.lanxietrip.ui.activity.index.CharteredActivity;
import com.gartatra.lanxietrip.ui.activity.index.TransferMachineActivity;
import com.gartatra.lanxietrip.ui.main.BaseTabFragment;
import com.gartatra.lanxietrip.ui.view.adapter.GuideReserveAdapter;
import com.gartatra.lanxietrip.ui.view.gridview.NoSrcollGridView;
import com.gartatra.lanxietrip.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司导的可预订的fragment
 */
public class GuideReserveFragment  extends BaseTabFragment {
    private static final String TAG = "GuideReserveFragment";
    /**
     * Cached across view recreations, so the grid list is built only once per instance.
     */
    private View rootView;

    private String guide_detail_json="";//司导详情
    private GuideReserveAdapter guideReserveAdapter;
    private NoSrcollGridView guide_service_grid_view;

    /**
     * Backs the grid adapter; grid positions equal indexes here, which the click handler relies
     * on.
     */
    private List<GuideReserveInfo> list=new ArrayList<>();
    private String guide_account="";
    private String guide_name="";
    /**
     * Only "0" counts as bookable, both for the icon choice and for taps; it stays empty if
     * parsing fails, which makes taps do nothing.
     */
    private String status="";//司导的状态

    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            super.handleMessage(msg);
        }
    };

    @Override
    protected void loadData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guide_reserve, container, false);
            if(getArguments()!=null) {
                guide_detail_json = getArguments().getString("guide_detail_json");
            }
            initView();
            // Must follow initView, which looks up guide_service_grid_view; reversing the calls
            // would dereference a null field.
            setListener();
        } else {
            // Detaches the cached root from its old parent, since a view can belong to one parent
            // only.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * 数据初始化
     */
    private void initView(){
        guide_service_grid_view= (NoSrcollGridView) rootView.findViewById(R.id.guide_service_grid_view);
        try {

            // With no JSON the grid gets no adapter and stays empty.
            if(!TextUtil.isEmpty(guide_detail_json)){
                JSONObject jsonObject = new JSONObject(guide_detail_json);
                guide_account = jsonObject.getString("username");
                guide_name = jsonObject.getString("nickname");
                status=jsonObject.getString("status");

                // Example: "包车,接送机,其他" yields two items; any title other than the two compared
                // below is dropped, so the list can be shorter than the split result.
                String [] strings=jsonObject.getString("service_type").split(",");
                for(int i=0;i<strings.length;i++){
                    GuideReserveInfo guideReserveInfo = new GuideReserveInfo();
                    String title = strings[i];
                    if ("包车".equals(title)) {
                        guideReserveInfo.setTitle(title);
                        // Status "0" selects the normal icon, any other value the gray one.
                        if("0".equals(status)){
                            guideReserveInfo.setImageID(R.mipmap.guide_reserve_baoche);
                        } else {
                            guideReserveInfo.setImageID(R.mipmap.guide_reserve_baoche_gray);
                        }
                        list.add(guideReserveInfo);
                    } else if ("接送机".equals(title)) {
                        guideReserveInfo.setTitle(title);
                        if("0".equals(status)){
                            guideReserveInfo.setImageID(R.mipmap.guide_reserve_jiesongji);
                        } else {
                            guideReserveInfo.setImageID(R.mipmap.guide_reserve_jiesongji_gray);
                        }
                        list.add(guideReserveInfo);
                    }
                }
                // Created only once per instance, over the same list the click handler reads.
                if (guideReserveAdapter == null) {
                    guideReserveAdapter = new GuideReserveAdapter(getActivity(), list);
                }
                guide_service_grid_view.setAdapter(guideReserveAdapter);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 设置监听
     */
    private void setListener(){
        guide_service_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on a guide whose status is not "0" are ignored entirely.
                if("0".equals(status)) {
                    // The title, not the position, picks the target screen, so the order of
                    // service_type in the JSON does not matter.
                    String title = list.get(position).getTitle();
                    if ("包车".equals(title)) {
                        // Only the guide account is passed; the two other arguments are empty
                        // strings.
                        CharteredActivity.start(getActivity(), guide_account, "", "");
                    } else if ("接送机".equals(title)) {
                        TransferMachineActivity.start(getActivity(), guide_account, "", "");
                    }
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        NetUtil.isNetworkAvailable(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Unchecked cast; valid only after onCreateView, and the caller must ask for the real view
     * type.
     */
    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * Stores the JSON under the key that onCreateView reads back.
     */
    public static GuideReserveFragment newInstance(String guide_detail_json) {
        GuideReserveFragment fragment = new GuideReserveFragment();
        Bundle bundle = new Bundle();
        bundle.putString("guide_detail_json", guide_detail_json);
        fragment.setArguments(bundle);
        return fragment;
    }
}
