/*
 * Shows the car types from its arguments whose seat count matches one band, and passes the row the
 * user taps back to the hosting SelectCarTypeActivity. newInstance packs the band and the list
 * into the arguments, onCreate reads them back, and the first onCreateView inflates the layout and
 * runs init, which fills showList and wires the adapter and listeners. The adapter gets the
 * fragment's handler, so it can post MSG_SELECT_CAR_INFO to open CharteredInfoActivity. When more
 * than four rows match, a "more" button appears; tapping it makes the adapter show every row.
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
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.CarTypeInfo;
import com.gartatra.lanxietrip.ui.activity.SelectCarTypeActivity;
import com.gartatra.lanxietrip.ui.activity.index.CharteredInfoActivity;
import com.gartatra.lanxietrip.ui.view.adapter.CarTypeSelectAdapter;
import com.gartatra.lanxietrip.ui.view.listview.LanxieListview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarTypeFragment extends Fragment implements View.OnClickListener{
    private View rootView;
    /**
     * Seat band to show. Any value other than 0 to 3, for example 4 or -1, falls into the
     * over-12-seats branch of init.
     */
    private int type=0;//0全部 1：5-6座 2：7-8座 3：9-12座 其他：12座以上

    private LanxieListview contentList;
    private TextView cartype_more;
    CarTypeSelectAdapter selectAdapter;
    List<CarTypeInfo> list;
    /**
     * Rows given to the adapter. For band 0 this becomes the argument list object itself; for
     * other bands it holds the same CarTypeInfo objects as that list.
     */
    private List<CarTypeInfo> showList=new ArrayList<>();

   public int MSG_SELECT_CAR_INFO=10;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. Its only
     * use is to handle the adapter's MSG_SELECT_CAR_INFO message by opening CharteredInfoActivity
     * with 10.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==MSG_SELECT_CAR_INFO){
                CharteredInfoActivity.start(getActivity(),10);
            }
        }
    };
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null unless the fragment was built through newInstance, so this
        // line would throw for a fragment created any other way.
        type=getArguments().getInt("type",0);
        list= (List<CarTypeInfo>) getArguments().getSerializable("list");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // rootView is kept across view re-creation, so init and the filtering run only once. A
        // view can have only one parent, so a reused rootView is first detached from its old
        // container before it is returned.
        if (rootView==null) {
            rootView = inflater.inflate(R.layout.fragment_cartype, container, false);
            init();
        }else {
            ViewGroup viewGroup= (ViewGroup) rootView.getParent();
            if (viewGroup!=null){
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }


    private void init(){

        // Every getSeats() value must parse as an integer, or parseInt throws. For example, seats
        // "7" fall in band 2, "12" falls in band 3, and only values above 12, such as "14", reach
        // the last branch.
        if (list!=null&&list.size()>0){
            if (type==0){//全部
                showList=list;
            }else if (type==1){//5-6座
                for (int i=0;i<list.size();i++){
                   CarTypeInfo carInfo=list.get(i);
                   if (Integer.parseInt(carInfo.getSeats())==5||Integer.parseInt(carInfo.getSeats())==6){
                       showList.add(carInfo);
                   }
                }
            }else if (type==2){//7-8座
                for (int i=0;i<list.size();i++){
                    CarTypeInfo carInfo=list.get(i);
                    if (Integer.parseInt(carInfo.getSeats())==7||Integer.parseInt(carInfo.getSeats())==8){
                        showList.add(carInfo);
                    }
                }
            }else if (type==3){//9-12座
                for (int i=0;i<list.size();i++){
                    CarTypeInfo carInfo=list.get(i);
                    if (Integer.parseInt(carInfo.getSeats())==9||Integer.parseInt(carInfo.getSeats())==10||Integer.parseInt(carInfo.getSeats())==11||Integer.parseInt(carInfo.getSeats())==12){
                        showList.add(carInfo);
                    }
                }
            }else {//12座以上
                for (int i=0;i<list.size();i++){
                    CarTypeInfo carInfo=list.get(i);
                    if (Integer.parseInt(carInfo.getSeats())>12){
                        showList.add(carInfo);
                    }
                }
            }
        }

        cartype_more=findViewById(R.id.cartype_more);
        cartype_more.setOnClickListener(this);
        contentList = findViewById(R.id.cartype_list);
        selectAdapter = new CarTypeSelectAdapter(getActivity(), showList,handler);
        contentList.setAdapter(selectAdapter);
        // Clearing every flag before setting the tapped one keeps exactly one row selected. The
        // cast means the host activity must be SelectCarTypeActivity.
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                for (int i=0;i<showList.size();i++){
                    showList.get(i).setSelect(false);
                }
                CarTypeInfo typeInfo=showList.get(position);
                typeInfo.setSelect(true);
                selectAdapter.notifyDataSetChanged();
               ((SelectCarTypeActivity)getActivity()).carSetResult(typeInfo);
            }
        });
    // The threshold of four probably matches how many rows the adapter shows before
    // setShowAll(true) is called.
    if (showList.size()>4){
        cartype_more.setVisibility(View.VISIBLE);
    }else {
        cartype_more.setVisibility(View.GONE);
    }
    }


    @Override
    public void onClick(View v) {
     switch (v.getId()){
         case R.id.cartype_more:
             selectAdapter.setShowAll(true);
             cartype_more.setVisibility(View.GONE);
             break;
     }
    }


    /**
     * Builds a POST request for the current user's stroke lines, with city and country left empty.
     * A result code of "0" passes the response on to paraJson as a refresh.
     */
    private void initData() {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    String resutlcode = object.getString("resultcode");
                    if ("0".equals(resutlcode)) {
                        paraJson(object, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_STROKE_LINE);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("city", "");
        httpRequest.addJSONParams("country", "");
    }

    private void paraJson(JSONObject object, boolean isRefresh) throws Exception {

        // A refresh clears the shared argument list first. For band 0 that list is also showList,
        // so the adapter's rows are cleared too.
        if (isRefresh) {
            list.clear();
        }
        JSONArray data = object.getJSONArray("data");
        Gson gson = new Gson();

        for (int i = 0; i < data.length(); i++) {
        }
        selectAdapter.notifyDataSetChanged();

    }
    public static CarTypeFragment newInstance(int type,List<CarTypeInfo> list) {
        CarTypeFragment fragment = new CarTypeFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        // The cast needs a list type that implements Serializable at runtime, such as ArrayList.
        bundle.putSerializable("list", (Serializable) list);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Unchecked generic cast, so the caller's target type must match the view. It works only after
     * onCreateView has set rootView.
     */
    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

}
