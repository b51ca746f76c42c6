/*
 * Shows one guide's profile from a JSON string passed in as an argument: tags, hometown,
 * introduction, services, languages, car details, two photo strips and a list of introduction
 * cards. The JSON is parsed once, when the view is first built, into text views and into three
 * lists that feed the guide album, the car album and the introduction cards. Tapping a photo in
 * either album turns that album's list into photo beans, serializes them with Gson and opens the
 * photo viewer at the tapped position. The introduction area starts with one card and expands to
 * all cards when the "more" text is tapped, which then hides itself.
 */
package com.gartatra.lanxietrip.ui.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.model.GuideDetailIntroduceInfo;
import com.gartatra.lanxietrip.ui.activity.PhotoViewActivity;
import com.gartatra.lanxietrip.ui.main.BaseTabFragment;
import com.gartatra.lanxietrip.ui.tabtwo.model.PhotoDataBean;
import com.gartatra.lanxietrip.ui.tabtwo.util.GsonImpl;
import com.gartatra.lanxietrip.ui.view.adapter.GuideDetailImageAdapter;
import com.gartatra.lanxietrip.ui.view.listview.HorizontalListViews;
import com.gartatra.lanxietrip.ui.view.roundedimageview.ImageViewRoundOval;
import com.gartatra.lanxietrip.ui.view.timeselector.Utils.TextUtil;
import com.willgu.canrefresh.flowlayouttags.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 司导介绍的fragment
 */
public class GuideIntroduceFragment extends BaseTabFragment implements View.OnClickListener {

    private static final String TAG = "GuideIntroduceFragment";
    /**
     * Inflated once per fragment instance and reused across view recreations, so the parsing and
     * list filling in initView run only once per instance.
     */
    private View rootView;


    private FlowLayout fl_tag_layout;//标签
    private TextView country_tv,introduce_more_tv,introduce_tv,car_brand_tv,car_seat_tv,service_type_tv,service_language_tv;
    private HorizontalListViews guide_ablum,car_ablum;
    private GuideDetailImageAdapter guideAdapter;
    private GuideDetailImageAdapter carAdapter;
    private LinearLayout introduce_ll;

    /**
     * Filled from the arguments in onCreateView; if it stays empty, the JSONObject constructor in
     * initView throws and nothing after the listener setup is filled in.
     */
    private String guide_detail_json="";
    /**
     * Image URLs from the "images" array, in array order; the guide album adapter and its click
     * handler both read this same list.
     */
    private List<String> guideList=new ArrayList<>();//司导集合
    /**
     * Gets the six car_img fields in order once parsing reaches them, so the car album then has
     * six entries.
     */
    private List<String> carList=new ArrayList<>();//车集合
    /**
     * Four entries, one per introduce_img/introduce_txt pair, built in initView and rendered by
     * initIntroduceLayout.
     */
    private List<GuideDetailIntroduceInfo> introduceAllList=new ArrayList<>();//介绍集合
    private SpannableString spnnableInfo = null;
    private GuideDetailIntroduceInfo guideDetailIntroduceInfo=null;

    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root view is returned instead of inflating again, so a fragment that passes
        // through onCreateView again keeps its views and data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guide_introduce, container, false);
            if(getArguments()!=null) {
                guide_detail_json=getArguments().getString("guide_detail_json");
            }
            initView();
        } else {
            // A view can have only one parent, so the cached root is detached from its previous
            // container before being returned; adding it while still attached would throw.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    protected void loadData() {

    }

    /**
     * 数据初始化
     */
    private void initView(){
        fl_tag_layout= (FlowLayout) rootView.findViewById(R.id.fl_tag_layout);
        country_tv= (TextView) rootView.findViewById(R.id.country_tv);
        introduce_tv= (TextView) rootView.findViewById(R.id.introduce_tv);
        service_type_tv= (TextView) rootView.findViewById(R.id.service_type_tv);
        service_language_tv= (TextView) rootView.findViewById(R.id.service_language_tv);
        car_brand_tv= (TextView) rootView.findViewById(R.id.car_brand_tv);
        car_seat_tv= (TextView) rootView.findViewById(R.id.car_seat_tv);
        introduce_more_tv= (TextView) rootView.findViewById(R.id.introduce_more_tv);//更多
        guide_ablum= (HorizontalListViews) rootView.findViewById(R.id.guide_ablum);//司导相册
        car_ablum= (HorizontalListViews) rootView.findViewById(R.id.car_ablum);//车相册
        introduce_ll= (LinearLayout) rootView.findViewById(R.id.introduce_ll);//介绍列表

        // Listeners are set before parsing, so album taps are wired even if the JSON fails; they
        // read guideList and carList at tap time, not now.
        setListener();

        // Each getString/getJSONArray call throws JSONException when its key is missing, and the
        // catch below ends all remaining setup, so one missing key leaves every later section
        // unset.
        try {
            JSONObject guide_detail_obj=new JSONObject(guide_detail_json);

            /**
             * 标签
             */
            String tags=guide_detail_obj.getString("tags");
            // Cleared first so the layout holds only the tags from this JSON.
            fl_tag_layout.removeAllViews();
            if(!TextUtils.isEmpty(tags)){
                // Comma-separated tags become one inflated chip each, e.g. "a,b,c" gives three
                // chips; an empty string skips the loop entirely.
                String []mDatas=tags.split(",");
                for(int i=0;i<mDatas.length;i++){
                    View view=LayoutInflater.from(getActivity()).inflate(R.layout.tags_textview,null);
                    TextView textView= (TextView) view.findViewById(R.id.tags_text);
                    textView.setText(mDatas[i]);
                    fl_tag_layout.addView(view);
                }
            }

            /**
             * 国籍
             */
            String country=guide_detail_obj.getString("hometown");
            //设置不同的内容字体颜色大小
            spnnableInfo = new SpannableString("国籍："+country);
            // The span covers characters 0 to 3, exactly the three-character label, so only the
            // label takes the parsed color and the hometown text keeps the view's own color.
            spnnableInfo.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#282828")),
                    0,
                    3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            country_tv.setText(spnnableInfo);

            /**
             * 简介
             */
            String introduce=guide_detail_obj.getString("introduce");
            spnnableInfo = new SpannableString("简介："+introduce);
            spnnableInfo.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#282828")),
                    0,
                    3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            introduce_tv.setText(spnnableInfo);

            /**
             * 可提供的服务
             */
            String service_type=guide_detail_obj.getString("service_type");
            // Commas in the service list are shown as the Chinese enumeration mark, e.g. "x,y"
            // becomes "x、y"; the label below is six characters long, matching the span end of 6.
            service_type=service_type.replace(",","、");
            spnnableInfo = new SpannableString("可提供服务："+service_type);
            spnnableInfo.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#282828")),
                    0,
                    6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            service_type_tv.setText(spnnableInfo);

            /**
             * 服务语言
             */
            String service_lanuage=guide_detail_obj.getString("service_language");
            service_lanuage=service_lanuage.replace(",","、");
            spnnableInfo = new SpannableString("服务语言："+service_lanuage);
            // The five-character label matches the span end of 5, so only the label is colored.
            spnnableInfo.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#282828")),
                    0,
                    5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            service_language_tv.setText(spnnableInfo);

            /**
             * 车辆品牌
             */
            String car_brand=guide_detail_obj.getString("car_brand");
            car_brand_tv.setText(car_brand);

            /**
             * 车辆座位
             */
            String car_title=guide_detail_obj.getString("car_title");
            String car_seats=guide_detail_obj.getString("car_seats");
            String car_luggage=guide_detail_obj.getString("car_luggage");
            // Joins title, seat count and luggage count into one line, e.g. seats "4" and luggage
            // "2" read as "...可承载4人,  2件行李".
            car_seat_tv.setText(car_title+"  ,可承载"+car_seats+"人,  "+car_luggage+"件行李");

            /**
             * 初始化 司导相册
             */
            JSONArray imageArray=guide_detail_obj.getJSONArray("images");
            // Appended rather than replaced, which relies on initView running only once per
            // instance.
            for(int i=0;i<imageArray.length();i++){
                String image=imageArray.getString(i);
                guideList.add(image);//司导
            }
            guideAdapter=new GuideDetailImageAdapter(getActivity(),guideList);
            guide_ablum.setAdapter(guideAdapter);

            /**
             * 车辆相册
             */
            String car_img1=guide_detail_obj.getString("car_img1");
            String car_img2=guide_detail_obj.getString("car_img2");
            String car_img3=guide_detail_obj.getString("car_img3");
            String car_img4=guide_detail_obj.getString("car_img4");
            String car_img5=guide_detail_obj.getString("car_img5");
            String car_img6=guide_detail_obj.getString("car_img6");

            // Empty fields are added too, so the list keeps exactly six slots and a tapped album
            // position always maps to the same index here.
            carList.add(car_img1);//车
            carList.add(car_img2);//车
            carList.add(car_img3);//车
            carList.add(car_img4);//车
            carList.add(car_img5);//车
            carList.add(car_img6);//车
            carAdapter=new GuideDetailImageAdapter(getActivity(),carList);
            car_ablum.setAdapter(carAdapter);

            /**
             * 初始化 介绍列表
             */
            String introduce_img1=guide_detail_obj.getString("introduce_img1");
            String introduce_img2=guide_detail_obj.getString("introduce_img2");
            String introduce_img3=guide_detail_obj.getString("introduce_img3");
            String introduce_img4=guide_detail_obj.getString("introduce_img4");

            String introduce_txt1=guide_detail_obj.getString("introduce_txt1");
            String introduce_txt2=guide_detail_obj.getString("introduce_txt2");
            String introduce_txt3=guide_detail_obj.getString("introduce_txt3");
            String introduce_txt4=guide_detail_obj.getString("introduce_txt4");

            // A fresh info object per pair; reusing one object would leave all four list entries
            // pointing at the last pair.
            guideDetailIntroduceInfo=new GuideDetailIntroduceInfo();
            guideDetailIntroduceInfo.setIntroduce_img(introduce_img1);
            guideDetailIntroduceInfo.setIntroduce_txt(introduce_txt1);
            introduceAllList.add(guideDetailIntroduceInfo);

            guideDetailIntroduceInfo=new GuideDetailIntroduceInfo();
            guideDetailIntroduceInfo.setIntroduce_img(introduce_img2);
            guideDetailIntroduceInfo.setIntroduce_txt(introduce_txt2);
            introduceAllList.add(guideDetailIntroduceInfo);

            guideDetailIntroduceInfo=new GuideDetailIntroduceInfo();
            guideDetailIntroduceInfo.setIntroduce_img(introduce_img3);
            guideDetailIntroduceInfo.setIntroduce_txt(introduce_txt3);
            introduceAllList.add(guideDetailIntroduceInfo);

            guideDetailIntroduceInfo=new GuideDetailIntroduceInfo();
            guideDetailIntroduceInfo.setIntroduce_img(introduce_img4);
            guideDetailIntroduceInfo.setIntroduce_txt(introduce_txt4);
            introduceAllList.add(guideDetailIntroduceInfo);

            // Shows only the first card at first; the "more" click below expands to the rest.
            initIntroduceLayout(1);//默认显示第一个

            introduce_more_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the full list size, 4, so every card is drawn; hiding the link
                    // afterwards prevents a second expand.
                    initIntroduceLayout(introduceAllList.size());
                    introduce_more_tv.setVisibility(View.GONE);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 初始化介绍列表
     * @param size 需要显示的条数
     */
    private void initIntroduceLayout(int size){
        // Skips drawing when the list is empty, which is the case when parsing failed before the
        // cards were added.
        if(introduceAllList.size()>0) {
            introduce_ll.removeAllViews();//先移除ll里的所有view
            // size must not exceed introduceAllList.size(), or get(i) throws
            // IndexOutOfBoundsException; the only callers pass 1 or the full size.
            for (int i = 0; i < size; i++) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_guide_detail_introduce_layout, null);

                TextView textView = (TextView) view.findViewById(R.id.introduce_text);
                ImageViewRoundOval iv = (ImageViewRoundOval) view.findViewById(R.id.iv);
                iv.setType(1);
                iv.setRoundRadius(10);

                String text = introduceAllList.get(i).getIntroduce_txt();
                if (TextUtil.isEmpty(text)) {
                    // INVISIBLE rather than GONE, so a card with no text keeps its space in the
                    // layout.
                    textView.setVisibility(View.INVISIBLE);
                } else {
                    textView.setText(text);
                    textView.setVisibility(View.VISIBLE);
                }

                String img = introduceAllList.get(i).getIntroduce_img();
                if (TextUtil.isEmpty(img)) {
                    // An empty URL likewise keeps the image's space but starts no image load.
                    iv.setVisibility(View.INVISIBLE);
                } else {
                    iv.setVisibility(View.VISIBLE);
                    ImageLoaderManager.getInstance().displayImage(img, iv);
                }

                introduce_ll.addView(view);
            }
        }
    }

    /**
     * Shared by both album click handlers and cleared on each tap, so it only ever holds the album
     * tapped last.
     */
    private List<PhotoDataBean> photoList=new ArrayList<>();
    /**
     * 设置监听
     */
    private void setListener(){
        guide_ablum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                photoList.clear();
                for(int i=0;i<guideList.size();i++){
                    PhotoDataBean photoDataBean = new PhotoDataBean();
                    // Full and thumbnail slots get the same URL, since each album has only one URL
                    // per photo.
                    photoDataBean.setBimg(guideList.get(i));
                    photoDataBean.setSimg(guideList.get(i));
                    photoList.add(photoDataBean);
                }

                String photoJson = GsonImpl.get().toJson(photoList);
                // The viewer gets a 1-based index, e.g. tapping the third photo (position 2)
                // passes 3, and the total count as a string.
                PhotoViewActivity.start(getActivity(), photoJson, position + 1, "" + photoList.size(), "1");
            }
        });

        car_ablum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                photoList.clear();
                for(int i=0;i<carList.size();i++){
                    PhotoDataBean photoDataBean = new PhotoDataBean();
                    photoDataBean.setBimg(carList.get(i));
                    photoDataBean.setSimg(carList.get(i));
                    photoList.add(photoDataBean);
                }

                String photoJson = GsonImpl.get().toJson(photoList);
                // Same conversion as the guide album but over carList, so the count passed here is
                // "6".
                PhotoViewActivity.start(getActivity(), photoJson, position + 1, "" + photoList.size(), "1");
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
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
     * Unchecked cast to whatever type the caller assigns; a wrong type fails with
     * ClassCastException at the caller, and it only works after onCreateView has set rootView.
     */
    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * Stores the JSON under the key that onCreateView reads back.
     */
    public static GuideIntroduceFragment newInstance(String guide_detail_json) {
        GuideIntroduceFragment fragment = new GuideIntroduceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("guide_detail_json", guide_detail_json);
        fragment.setArguments(bundle);
        return fragment;
    }
}
