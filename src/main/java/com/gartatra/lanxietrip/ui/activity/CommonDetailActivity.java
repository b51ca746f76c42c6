/*
 * Shows the detail screen for one point of interest: it is opened with a serialized list item plus
 * type, destination and entry-mode extras, posts those to the server, and fills banner, title,
 * base-information, location, introduction and price sections from the parsed reply.
 * initCenterView reads the intent and binds views, setListener wires clicks, and processLogic
 * starts the load once the network is up. Collect and add toggles update shared flags
 * optimistically, and collect callbacks reconcile them. Scrolling drives a three-state title bar
 * whose icons also follow the collect state, and backResult hands the final add/collect state back
 * to the caller.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.control.TravelConstants;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.ui.activity.account.LoginActivity;
import com.gartatra.lanxietrip.ui.tabtwo.base.BaseActivity;
import com.gartatra.lanxietrip.ui.tabtwo.model.CommonDetailBean;
import com.gartatra.lanxietrip.ui.tabtwo.model.CommonPoiBean;
import com.gartatra.lanxietrip.ui.tabtwo.util.CollectNet;
import com.gartatra.lanxietrip.ui.tabtwo.util.CommonPoiListUtil;
import com.gartatra.lanxietrip.ui.tabtwo.util.GsonImpl;
import com.gartatra.lanxietrip.ui.tabtwo.view.GoldInvitePopupWindow;
import com.gartatra.lanxietrip.ui.tabtwo.view.RippleView;
import com.gartatra.lanxietrip.ui.view.BottomPopupOption;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.ExpandableTextView;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.banner.BannerLayout;
import com.gartatra.lanxietrip.ui.view.scrollview.GradationScrollView;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.UIUtil;
import com.gartatra.lanxietrip.utils.Util;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 通过传入的参数不同，加载不同的网络数据
 */

public class CommonDetailActivity extends BaseActivity implements View.OnClickListener, GradationScrollView.ScrollViewListener, CollectNet.CollectCompleteCallBack, BottomPopupOption.onPopupWindowItemClickListener {
    /**
     * Simple class name, passed to the analytics page start and end calls in onResume and onPause.
     */
    private String TAG = getClass().getSimpleName().toString();
    /**
     * Request and display inputs copied from the intent in initCenterView. account is re-read
     * before each server call, and time and remark are only read when enterType is "3".
     */
    private String key, account, type, destination, enterType, position, time, remark;
    private RelativeLayout title_layout;
    private Button destineButton;
    private ImageButton collect_ib;
    private ExpandableTextView introduction_content_tv;
    private LinearLayout address_content_layout;
    /**
     * Container views for optional sections, each hidden or shown depending on whether the server
     * or intent supplied its data.
     */
    private LinearLayout common_detail_content_ll,remark_layout, time_layout, base_information_ll;
    private ExpandableTextView remark_tv;
    private BannerLayout bannerLayout;
    private TextView total_image_tv, add_tv, time_tv;
    /**
     * Server-style collect flag, "0" or "1". It is the source the icon helpers read, and
     * initCollectTextView re-derives isCollect from it.
     */
    private String is_collect;
    /**
     * True once the scroll offset has entered the fading range. initCollectTextView uses it to
     * choose dark or light collect icons.
     */
    private boolean is_scorll = false;
    private ImageView nav_iv, location_iv;
    private GradationScrollView gradationScrollView;
    /**
     * Fade distance in pixels for the title bar, set to 200 on the first global layout. It stays 0
     * until then, which is why the scroll listener is only attached at that point.
     */
    private int height;
    /**
     * List item passed in by the caller; supplies the key, the initial collect and add flags, and
     * fallback titles before the detail arrives.
     */
    private CommonPoiBean.DataBean dataBean;
    /**
     * Trip-add state, 1 when the item is added and 0 when it is not. It is toggled by the add
     * button and returned to the caller in backResult.
     */
    private int step_add_delete;
    private ImageButton shareButton, backImageButton;
    private TextView baseInfro_tv, locaiton_tv, introduction_tv;
    /**
     * Labels for the navigation popup. Slot 0 is set on every navigation click, and slot 1 stays
     * empty unless the map app package is found installed.
     */
    private String[] map = {"", ""};
    private BottomPopupOption bottomPopupOption;
    private TextView address_tv, priceTextView, title_zh_tv, title_en_tv;
    /**
     * Local collect state that decides whether the next tap removes or adds. Callbacks and
     * initCollectTextView bring it back in line with is_collect.
     */
    private boolean isCollect = false;
    private RippleView backRippleView;
    private RelativeLayout common_detail_layout;
    private GoldInvitePopupWindow window;
    private View divider;
    private View common_banner_layout,common_introduction_layout, common_base_information_layout, common_locaiton_layout, common_time_remark_layout, common_price_layout, bottom_divider_view;
    /**
     * Parsed detail reply, null until a successful load. Click handlers that read it assume the
     * load has already succeeded.
     */
    private CommonDetailBean commonDetailBean;
    /**
     * Switches between loading, content, failed and empty layers, and triggers doLoadData again on
     * reload.
     */
    private ContentLayout cl_content;
    private MyLoadingDialog myLoadingDialog;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Without a network the request is not sent at all, and the no-network dialog built in
        // initCenterView is shown instead.
        if (NetUtil.isNetworkAvailable(this)) {
            loadData();
        } else {
            noNetWorkDialog.show();
        }
    }

    /**
     * Shows the loading layer, refreshes the user name for the request, and registers reload so a
     * retry from the failed layer repeats the same request.
     */
    public void loadData() {
        cl_content.setViewLayer(ContentLayout.LAYER_LOADING);
        account = UserAccountManager.getInstance().getCurrentUserName();
        cl_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                doLoadData();
            }
        });
        doLoadData();
    }

    private void doLoadData() {
        // The reply counts as success only when resultcode is the string "0". Any other code, or
        // any exception while reading or mapping the JSON, shows the failed layer.
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if ("0".equals(response.getString("resultcode"))) {
                        commonDetailBean = GsonImpl.get().toObject(response.toString(), CommonDetailBean.class);
                        // handleLoadData still checks for a missing viewpoint, so a successful
                        // reply without one ends on the empty layer rather than the content layer.
                        handleLoadData();
                    } else {
                        cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }

            @Override
            public void onFailure(String msg) {
                // Puts the title bar in its opaque white state with dark text before showing the
                // failure layer, because no scroll event will set it.
                bottomTitleBackground();
                cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        // Request body fields. key comes from the list item, and type and destination come
        // straight from the intent extras.
        httpRequest.addJSONParams("function", Function.FUNCTION_SCENERY_DETAIL);
        httpRequest.addJSONParams("username", account);
        httpRequest.addJSONParams("type", type);
        httpRequest.addJSONParams("destination", destination);
        httpRequest.addJSONParams("key", key);
        httpRequest.start();
    }

    private void handleLoadData() {
        // A null bean or a null viewpoint both fall through to the empty layer. Otherwise each
        // section is filled from the viewpoint in turn.
        if (commonDetailBean != null&&commonDetailBean.getViewpoint()!=null) {
            cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
            CommonDetailBean.ViewpointBean viewpointBean = commonDetailBean.getViewpoint();
            // The server's collect flag replaces the one taken from the list item, so the icon
            // reflects the latest state.
            is_collect = viewpointBean.getIs_collection();
            initCollectTextView();
            setTitleText(viewpointBean.getName_cn(), viewpointBean.getName_en());
            // Called once per successful load. Rows are appended to base_information_ll without
            // clearing it, so a second successful load would add a second set.
            initBaseInformation(commonDetailBean.getViewpoint());
            setPriceLayoutVisiablity(viewpointBean.getPrice());
            setIntroductionVisiablelity();
            initLocationImageView();
            initBannerLayout();
        } else {
            bottomTitleBackground();
            cl_content.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
        }

    }

    private void initBannerLayout() {
        // A null image list leaves the banner untouched. An empty list falls back to one local
        // default image and is then treated as a size of 1.
        if (commonDetailBean.getImages() != null) {
            int imageSize = commonDetailBean.getImages().size();
            if (imageSize >= 1) {
                bannerLayout.setViewUrls(commonDetailBean.getImages());
            }else{
                List<Integer> bannerList = new ArrayList<>();
                bannerList.add(R.mipmap.default_bg);
                bannerLayout.setViewRes(bannerList);
                imageSize=1;
            }
            // Example: 0 or 1 image hides the indicator and the count and stops autoplay; 2 images
            // autoplay with the count hidden; 3 or more autoplay with the count shown.
            if (imageSize <= 1) {
                bannerLayout.setIndicatorContainerVisibility(false);
                total_image_tv.setVisibility(View.GONE);
                bannerLayout.setAutoPlay(false);
            } else if (imageSize > 1 && imageSize < 3) {
                total_image_tv.setVisibility(View.GONE);
                bannerLayout.setAutoPlay(true);
            } else if (imageSize >= 3) {
                total_image_tv.setVisibility(View.VISIBLE);
                bannerLayout.setAutoPlay(true);
            }
            // The count text comes from the server's image-number field, not from the list size,
            // and is set even when the count view is hidden.
            total_image_tv.setText(commonDetailBean.getViewpoint().getImgage_num());
        }
    }

    private void initLocationImageView() {
        StringBuilder location_url = new StringBuilder();
        String lat = commonDetailBean.getViewpoint().getLat();
        String lng = commonDetailBean.getViewpoint().getLng();
        // An empty latitude or longitude hides both the map preview and the navigation button.
        // Other values, including zeros, request a static map image centred on the coordinates.
        if ("".equals(lat)|| "".equals(lng)) {
            location_iv.setVisibility(View.GONE);
            nav_iv.setVisibility(View.GONE);
        } else {
            location_iv.setVisibility(View.VISIBLE);
            nav_iv.setVisibility(View.VISIBLE);
            // Builds a static map image request with a marker at latitude,longitude. The image
            // loader fetches it into location_iv.
            location_url.append("http://maps.google.cn/maps/api/staticmap?key=YOUR_GOOGLE_MAPS_API_KEY&language=zh-cn&sensor=false&format=png&maptype=roadmap&zoom=15&scale=2&size=800x360&markers=icon:http://www.poi-guide.example/images/icon/loaction_icon.png%7C").
                    append(commonDetailBean.getViewpoint().getLat() + "," + commonDetailBean.getViewpoint().getLng());
            ImageLoaderManager.getInstance().displayImage(location_url.toString(), location_iv);
        }
        // Runs on both branches, so the section and sub-layout visibility is settled after the
        // image decision.
        setLocationLayoutVisiablity();
    }

    private void setIntroductionVisiablelity() {
        // An empty description hides the whole introduction section. A null description is not
        // equal to "" and goes to the visible branch.
        String introduc=commonDetailBean.getViewpoint().getDescription();
        if("".equals(introduc)){
            common_introduction_layout.setVisibility(View.GONE);
        }else {
            common_introduction_layout.setVisibility(View.VISIBLE);
            introduction_content_tv.setText(commonDetailBean.getViewpoint().getDescription());
        }
    }

    private void setLocationLayoutVisiablity() {
        String lat = commonDetailBean.getViewpoint().getLat();
        String lng = commonDetailBean.getViewpoint().getLng();
        String address = commonDetailBean.getViewpoint().getAddress();
        // The whole location section is hidden only when both coordinates are the literal
        // "0.000000" and the address is empty. Any one of them keeps it visible.
        if ("0.000000".equals(lat)&&"0.000000".equals(lng)&&"".equals(address)) {
            common_locaiton_layout.setVisibility(View.GONE);
        } else {
            common_locaiton_layout.setVisibility(View.VISIBLE);
        }
        View static_map_layout=common_locaiton_layout.findViewById(R.id.location_static_map_layout);
        // The static map block is hidden on zero coordinates even when an address keeps the
        // section shown.
        if("0.000000".equals(lat)&&"0.000000".equals(lng)){
            static_map_layout.setVisibility(View.GONE);
        }else {
            static_map_layout.setVisibility(View.VISIBLE);
        }

        if(!"".equals(address)){
            address_tv.setText(address);
            address_content_layout.setVisibility(View.VISIBLE);
        }else {
            address_content_layout.setVisibility(View.GONE);
        }
    }

    private void setPriceLayoutVisiablity(String price) {
        // An empty price hides both the price bar and the divider above it. Otherwise the price is
        // formatted through Util.getSpannableString.
        if ("".equals(price)) {
            common_price_layout.setVisibility(View.GONE);
            bottom_divider_view.setVisibility(View.GONE);
        } else {
            common_price_layout.setVisibility(View.VISIBLE);
            bottom_divider_view.setVisibility(View.VISIBLE);
            setPriceTextView(price);
        }
    }

    private void setPriceTextView(String price) {
        priceTextView.setText(Util.getSpannableString(price));
    }

    private void setTitleText(String name_zh, String name_en) {
        title_zh_tv.setText(name_zh);
        title_en_tv.setText(name_en);
    }


    @Override
    protected void setListener(RelativeLayout centerViewLayout) {
        // Sets the three section headers. The views come from initCenterView, so this must run
        // after it.
        baseInfro_tv.setText("基本信息");
        locaiton_tv.setText("位置");
        introduction_tv.setText("简介");
        total_image_tv.setOnClickListener(this);
        collect_ib.setOnClickListener(this);
        add_tv.setOnClickListener(this);
        // Starts banner autoplay. initBannerLayout later turns it off when there is one image or
        // none.
        bannerLayout.setAutoPlay(true);
        backRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The back ripple finishes the screen through backResult, so the caller receives
                // the same result as from the system back key.
                backResult();
            }
        });
        shareButton.setOnClickListener(this);
    }

    @Override
    protected void initCenterView() {
        setCenterView(R.layout.activity_common_detail);
        setTitleBarViewVisibility(false);
        // Binds the root layout and content layer first, because the no-network dialog needs
        // cl_content.
        common_detail_layout = (RelativeLayout) findViewById(R.id.activity_common_detail);
        cl_content = (ContentLayout) findViewById(R.id.cl_content);
        noNetWorkDialog = UIUtil.createNoNetWorkDialog(this, cl_content);
        account = UserAccountManager.getInstance().getCurrentUserName();
        Intent intent = getIntent();
        enterType = intent.getStringExtra("enterType");
        // The list item is required: getKey is called on it directly, so starting without the
        // "poi_databean" extra fails here.
        dataBean = (CommonPoiBean.DataBean) intent.getSerializableExtra("poi_databean");
        key = dataBean.getKey();
        is_collect = dataBean.getIs_collection();
        step_add_delete = dataBean.getIs_add();
        type = intent.getStringExtra("type");
        destination = intent.getStringExtra("destination");
        position = intent.getStringExtra("position");
        // Entry mode "3" carries time and remark and forces the add state to 1, whatever the list
        // item said.
        if (String.valueOf(3).equals(enterType)) {
            time = intent.getStringExtra("time");
            remark = intent.getStringExtra("remark");
            step_add_delete = 1;
        }
        common_detail_content_ll= (LinearLayout) findViewById(R.id.common_detail_content_ll);
        common_banner_layout=findViewById(R.id.common_banner_layout);
        common_time_remark_layout = findViewById(R.id.common_time_remark_layout);
        common_base_information_layout = findViewById(R.id.common_base_information_layout);
        common_locaiton_layout = findViewById(R.id.common_locaiton_layout);
        common_introduction_layout=findViewById(R.id.common_introduction_layout);
        common_price_layout = findViewById(R.id.price_layout);
        total_image_tv = (TextView) common_banner_layout.findViewById(R.id.total_image_tv);
        bannerLayout = (BannerLayout) common_banner_layout.findViewById(R.id.detail_banner);
        myLoadingDialog = new MyLoadingDialog(this);
        add_tv = (TextView) common_banner_layout.findViewById(R.id.add_tv);
        // These run before the time and remark views are bound. They only need add_tv and the
        // enterType and step_add_delete values read above.
        initAddOrCollectTextView();
        initAddTextView();
        time_layout = (LinearLayout) common_time_remark_layout.findViewById(R.id.time_layout);
        remark_layout = (LinearLayout) common_time_remark_layout.findViewById(R.id.remark_layout);
        time_tv= (TextView) common_time_remark_layout.findViewById(R.id.time);
        remark_tv = (ExpandableTextView) common_time_remark_layout.findViewById(R.id.remark_tv);
        initTimeAndRemarkLayout();
        base_information_ll = (LinearLayout) common_base_information_layout.findViewById(R.id.hotel_base_information_content_ll);
        baseInfro_tv = (TextView) common_base_information_layout.findViewById(R.id.detail_common_title_name_tv);
        locaiton_tv = (TextView) common_locaiton_layout.findViewById(R.id.detail_common_title_name_tv);
        introduction_tv = (TextView) common_introduction_layout.findViewById(R.id.detail_common_title_name_tv);
        introduction_content_tv= (ExpandableTextView) common_introduction_layout.findViewById(R.id.introduction_tv);
        gradationScrollView = (GradationScrollView) findViewById(R.id.gradationscorllview);
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        shareButton = (ImageButton) title_layout.findViewById(R.id.shareButton);
        collect_ib = (ImageButton) findViewById(R.id.collect_ib);
        title_zh_tv = (TextView) title_layout.findViewById(R.id.title_zh_name_tv);
        title_en_tv = (TextView) title_layout.findViewById(R.id.title_en_name_tv);
        // Until the detail arrives, the list item's names fill the title. A missing Chinese name
        // puts the English name in the main line and hides the second line.
        if ("".equals(dataBean.getName_cn())) {
            title_zh_tv.setText(dataBean.getName_en());
            title_en_tv.setVisibility(View.GONE);
        } else {
            title_zh_tv.setText(dataBean.getName_cn());
            title_en_tv.setText(dataBean.getName_en());
        }
        divider = title_layout.findViewById(R.id.divider);
        backImageButton = (ImageButton) title_layout.findViewById(R.id.back_ib);
        backRippleView = (RippleView) title_layout.findViewById(R.id.detail_back_rippleview);
        address_tv = (TextView) common_locaiton_layout.findViewById(R.id.address_tv);
        nav_iv = (ImageView) common_locaiton_layout.findViewById(R.id.nav_iv);
        location_iv = (ImageView) common_locaiton_layout.findViewById(R.id.location_iv);
        address_content_layout= (LinearLayout) common_locaiton_layout.findViewById(R.id.address_content_layout);
        priceTextView = (TextView) common_price_layout.findViewById(R.id.price_tv);
        destineButton = (Button) common_price_layout.findViewById(R.id.destine_btn);
        // Needs destineButton, nav_iv and common_detail_content_ll already bound, since it sets
        // their click listeners.
        setScorllListeners();
        bottom_divider_view=findViewById(R.id.bottom_divider_view);
    }

    private void initTimeAndRemarkLayout() {
        // Null and empty remark or time both hide their row. These stay null unless enterType is
        // "3".
        if ("".equals(remark)||remark==null) {
            remark_layout.setVisibility(View.GONE);
        } else {
            remark_layout.setVisibility(View.VISIBLE);
            remark_tv.setText(remark);
        }
        if ("".equals(time)||time==null) {
            time_layout.setVisibility(View.GONE);
        } else {
            time_layout.setVisibility(View.VISIBLE);
            time_tv.setText(time);
        }
    }

    private void initAddOrCollectTextView() {
        // Throws NumberFormatException if enterType is null or not numeric. Modes 1 and 4 hide the
        // add button, modes 2 and 3 show it, and any other number leaves the layout default.
        switch (Integer.parseInt(enterType)) {
            case 1:
            case 4:
                add_tv.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
                add_tv.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initCollectTextView() {
        // Values other than "0" and "1" leave isCollect as it was, but still draw the collected
        // icon.
        if ("0".equals(is_collect)) {
            isCollect = false;
        } else if ("1".equals(is_collect)) {
            isCollect = true;
        }
        if ("0".equals(is_collect)) {
            // Dark icons are used once the title bar has started to turn white, and gray icons
            // while it is over the banner.
            if (is_scorll) {
                collect_ib.setImageResource(R.mipmap.destination_channel_collect);
            } else {
                collect_ib.setImageResource(R.mipmap.destination_channel_collect_gray);
            }
        } else {
            if (is_scorll) {
                collect_ib.setImageResource(R.mipmap.destination_channel_collected);
            } else {
                collect_ib.setImageResource(R.mipmap.destination_channel_collected_gray);
            }
        }
    }

    private void initAddTextView() {
        // Only the value 1 shows the added background; 0 and any other value show the not-added
        // one.
        if (step_add_delete == 1) {
            add_tv.setBackgroundResource(R.mipmap.add_large);
        } else {
            add_tv.setBackgroundResource(R.mipmap.no_add_large);
        }
    }

    /**
     * 填充基本信息布局，包括评分
     */
    private void initBaseInformation(CommonDetailBean.ViewpointBean viewpotiontBean) {
        // Each field adds a row only when non-empty. A null field is not equal to "" and would be
        // passed on as a row.
        String star = viewpotiontBean.getStar();
        String phone = viewpotiontBean.getPhone();
        String ticket = viewpotiontBean.getTicket();
        String traffic = viewpotiontBean.getTraffic();
        String trade_time = viewpotiontBean.getTrade_time();
        String website = viewpotiontBean.getWebsite();
        String tips = viewpotiontBean.getTips();
        // The section is hidden only when every text field is empty and the star value is exactly
        // "%".
        if ("%".equals(star)&&"".equals(phone)&&"".equals(ticket)&&"".equals(traffic)&&"".equals(trade_time)&&"".equals(website)&&"".equals(tips)) {
            common_base_information_layout.setVisibility(View.GONE);
        } else {
            common_base_information_layout.setVisibility(View.VISIBLE);
            if (!"".equals(star)) {
                try {
                    // A non-numeric star such as "%" throws here and is caught, so no rating row
                    // is added while the other rows still are.
                    float score = Float.parseFloat(star);
                    addViewBaseInformation_Ratingbar("评分",score );
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (!"".equals(phone)) {
                addViewBaseInformation_TV("电话", phone);
            }
            if (!"".equals(ticket)) {
                addViewBaseInformation_TV("门票", ticket);
            }
            if (!"".equals(traffic)) {
                addViewBaseInformation_TV("交通", traffic);
            }
            if (!"".equals(trade_time)) {
                addViewBaseInformation_TV("营业时间", trade_time);
            }
            if (!"".equals(website)) {
                addViewBaseInformation_TV("网址", website);
            }
            if (!"".equals(tips)) {
                addViewBaseInformation_TV("提示", tips);
            }
        }
    }

    public void addViewBaseInformation_TV(String titleName, String content) {
        // Inflates one title/content row and appends it to the base-information list in call
        // order.
        View view = LayoutInflater.from(this).inflate(R.layout.detail_common_base_information_layout, null);
        TextView titleTv = (TextView) view.findViewById(R.id.common_title_name_tv);
        TextView contentTv = (TextView) view.findViewById(R.id.common_content_tv);
        titleTv.setText(titleName);
        contentTv.setText(content);
        base_information_ll.addView(view);
    }

    public void addViewBaseInformation_Ratingbar(String titleName, float  score) {
        // The rating row shows half the stored score with at most one decimal digit. For example,
        // a star of "9" gives 4.5 and is shown as "4.5分".
        View view = LayoutInflater.from(this).inflate(R.layout.detail_common_base_information_layout1, null);
        TextView title = (TextView) view.findViewById(R.id.score);
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(1);
        title.setText(nf.format(score/2)+ "分");
         base_information_ll.addView(view);
    }

    private void setScorllListeners() {
        // Waits for the first layout pass before setting the fade height and attaching the scroll
        // listener, so no scroll callback runs before height is set.
        ViewTreeObserver vto = common_banner_layout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes the listener through title_layout's observer, which may be the same
                // window-level observer as the banner's.
                title_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = 200;
                gradationScrollView.setScrollViewListener(CommonDetailActivity.this);
            }
        });
        destineButton.setOnClickListener(this);
        nav_iv.setOnClickListener(this);
        common_detail_content_ll.setOnClickListener(this);
    }

    /**
     * Starts for a result. Mode "3" also passes time and remark and uses the trip request code;
     * every other mode uses the collection request code.
     */
    public static void start(Activity context, String type, String destination, String enterType, String position, String time, String remark, CommonPoiBean.DataBean dataBean) {
        Intent intent = new Intent(context, CommonDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("destination", destination);
        intent.putExtra("enterType", enterType);
        intent.putExtra("position", position);
        intent.putExtra("poi_databean", dataBean);
        if ("3".equals(enterType)) {
            intent.putExtra("time", time);
            intent.putExtra("remark", remark);
            context.startActivityForResult(intent, TravelConstants.STROKE_ADD_POIS_DETAIL_RESULT);
        } else {
            context.startActivityForResult(intent, TravelConstants.CollectionActivity.COLLECT_REQUSTCODE);
        }
    }

    /**
     * Starts without a result and without position, time or remark, so backResult's extras have no
     * receiver on this path.
     */
    public static void start(Context context, String type, String destination, String enterType, CommonPoiBean.DataBean dataBean) {
        Intent intent = new Intent(context, CommonDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("destination", destination);
        intent.putExtra("enterType", enterType);
        intent.putExtra("poi_databean", dataBean);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shareButton:
                MobUtils.onEvent(this,"2-05-1","POI详情界面-点击分享");
                show();
                break;
            case R.id.collect_ib:
                MobUtils.onEvent(this,"2-05-2","POI详情界面-点击收藏");
                // Not logged in opens login instead of toggling. The login screen can change the
                // account that the collect call later reads.
                if(UserAccountManager.getInstance().isLogin()){
                    setCollectTextViewBackground();
                }else {
                    LoginActivity.start(this,-1);
                }
                break;
            case R.id.total_image_tv:
                MobUtils.onEvent(this,"2-05-4","POI详情界面-点击缩略图");
                if (!NetUtil.isNetworkAvailable(this)) {
                    ToastUtil.show("网络未连接");
                    return;
                }
                // Passes the image count and key from the loaded detail, so it assumes a
                // successful load.
                ThumbnailActivity.start(this, type, destination, commonDetailBean.getViewpoint().getImgage_num(), commonDetailBean.getViewpoint().getKey());
                break;
            case R.id.add_tv:
                MobUtils.onEvent(this,"2-05-3","POI详情界面-点击添加");
                if( UserAccountManager.getInstance().isLogin()){
                    // Toggles the local add state and updates the shared POI list right away. No
                    // server call is made here, and the caller learns the state through
                    // backResult.
                    if (step_add_delete == 0) {
                        step_add_delete = 1;
                        CommonPoiListUtil.addPoi(dataBean);
                    } else if (step_add_delete == 1) {
                        step_add_delete = 0;
                        CommonPoiListUtil.removePoi(dataBean);
                    }
                    initAddTextView();
                }else {
                    LoginActivity.start(this,-1);
                }
                break;
            case R.id.nav_iv:
                MobUtils.onEvent(this,"2-05-5","POI详情界面-点击导航");
                map[0] = "谷歌地图网页版";
                // Slot 1 is filled only when the map app package is installed. Once set it stays
                // set for later clicks on this screen.
                if (Util.isAvilible(this, "com.baidu.BaiduMap")) {
                    map[1] = "百度地图";
                }
                if (bottomPopupOption == null) {
                    bottomPopupOption = new BottomPopupOption(this);
                }
                // With one label only the web option is offered, so position 1 cannot be chosen.
                if ("".equals(map[1])) {
                    bottomPopupOption.setItemText(map[0]);
                } else {
                    bottomPopupOption.setItemText(map);
                }
                bottomPopupOption.showPopupWindow();
                bottomPopupOption.setItemClickListener(this);
                break;
            case R.id.destine_btn:
                MobUtils.onEvent(this,"2-05-14","POI详情界面-点击预订");
                String booking_url=commonDetailBean.getViewpoint().getBooking_url();
                // A null link is also covered because equals is called on the literal. Either case
                // shows a toast instead of opening the browser.
                if("".equals(booking_url)||booking_url==null){
                    ToastUtil.show("链接找不到了~~");
                }else {
                    Util.startBrowse(this,booking_url);
                }
                break;
        }
    }

    public void show() {
        // A network type of -1 is treated as offline, the same message the thumbnail button shows.
        if(NetUtil.getNetType(this)==-1){
            ToastUtil.show("网络未连接");
        }else if(!UserAccountManager.getInstance().isLogin()){
            LoginActivity.start(this,-1);
        }else {
            try {
                // Builds the share popup from the loaded detail's image, description, Chinese name
                // and share link. Any exception here is swallowed and nothing is shown.
                window = new GoldInvitePopupWindow(this);
                window.initShow();
                window.setLogo_url(commonDetailBean.getViewpoint().getImage());
                window.setText(commonDetailBean.getViewpoint().getDescription());
                window.setTitle(commonDetailBean.getViewpoint().getName_cn());
                window.setInvite_url(commonDetailBean.getShare_url());
                window.setFocusable(true);
                window.show(common_detail_layout, "find");
            } catch (Exception e) {
            }
        }
    }
    @Override
    public void onBackPressed() {
        // backResult already sets the result and calls finish. super.onBackPressed runs afterwards
        // on an activity that is finishing.
        backResult();
        super.onBackPressed();
    }

    private void backResult() {
        Intent intent = new Intent();
        // Mode "3" returns only the add state, under the trip result code. Other modes return
        // position, collect state and add state so the list can update the row at that position.
        if (String.valueOf(3).equals(enterType)) {
            intent.putExtra("STEP_ADD_CHANG_TAG", step_add_delete);
            setResult(TravelConstants.STROKE_ADD_POIS_DETAIL_RESULT, intent);
            finish();
        } else {
            intent.putExtra("collect_position", position);
            intent.putExtra("isCollect", isCollect);
            intent.putExtra("isAdd", step_add_delete);
            setResult(TravelConstants.CollectionActivity.COLLECT_RESULTCODE, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(int position) {
        StringBuilder uri = new StringBuilder();
        switch (position) {
            case 0:
                MobUtils.onEvent(this,"2-05-6","POI详情界面-点击谷歌地图网页版");
                // The label in slot 0 is set to the web-version text in onClick, so this
                // comparison decides between the app intent and the web directions link.
                if (map[position].equals("谷歌地图")) {
                    uri.append("google.navigation:q=").append(commonDetailBean.getViewpoint().getLat() + "," + commonDetailBean.getViewpoint().getLng());
                    Uri gmmIntentUri = Uri.parse(uri.toString());
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } else {
                    // Builds web directions from the location stored in the application to the
                    // POI's coordinates and opens it through any ACTION_VIEW handler.
                    uri.append("https://www.google.com/maps/dir/").append(StarTravelApplication.getLatitude() + "," + StarTravelApplication.getLongitude() + "/").append(commonDetailBean.getViewpoint().getLat() + "," + commonDetailBean.getViewpoint().getLng() + "?hl=zh&nogmmr=1");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(uri.toString());
                    intent.setData(content_url);
                    startActivity(intent);
                }
                break;
            case 1:
                MobUtils.onEvent(this,"2-05-7","POI详情界面-点击百度地图");
                Intent baiduIntent = new Intent();
                // Opens the map app's geocoder view at the POI's coordinates, marked as WGS84.
                baiduIntent.setData(Uri.parse("baidumap://map/geocoder?location=+" + commonDetailBean.getViewpoint().getLat() + "," + commonDetailBean.getViewpoint().getLng() + "&coord_type=wgs84"));
                startActivity(baiduIntent);
                break;
        }
    }

    private void setCollectTextViewBackground() {
        // the user may have logged in from this screen since it opened
        account = UserAccountManager.getInstance().getCurrentUserName();
        // The icon and isCollect flip before the server answers. Action "2" removes and "1" adds,
        // and the callback then corrects the state.
        if (isCollect) {
            myLoadingDialog.showLoadingDialog("取消收藏中...", false);
            CollectNet.doLoadCollectData(account, "2", type, key, this);
            collect_ib.setImageResource(R.mipmap.destination_channel_collect_gray);
            isCollect = false;
        } else {
            myLoadingDialog.showLoadingDialog("收藏中...", false);
            CollectNet.doLoadCollectData(account, "1", type, key, this);
            collect_ib.setImageResource(R.mipmap.destination_channel_collected_gray);
            isCollect = true;
        }
    }

    @Override
    public void collectScuess(boolean res, String action) {
        // Only success changes is_collect. initCollectTextView then re-derives isCollect from it,
        // so after a failure the icon and flag return to the last confirmed state.
        if (res) {
            if ("1".equals(action)) {
                ToastUtil.show("添加收藏成功");
                is_collect = "1";
                isCollect = true;
            } else if ("2".equals(action)) {
                ToastUtil.show("删除收藏成功");
                is_collect = "0";
                isCollect = false;
            }
        } else {
            if ("1".equals(action)) {
                ToastUtil.show("添加收藏失败");
                isCollect = false;
            } else if ("2".equals(action)) {
                ToastUtil.show("删除收藏失败");
                isCollect = true;
            }
        }
        // Redraws the icon from is_collect and closes the dialog opened in
        // setCollectTextViewBackground.
        initCollectTextView();
        myLoadingDialog.dismiss();
    }

    @Override
    public void collectFail(String action) {
        // Same recovery as the failed branch of collectScuess. is_collect is unchanged, so the
        // redraw restores the previous icon.
        if ("1".equals(action)) {
            ToastUtil.show("添加收藏失败");
            isCollect = false;
        } else if ("2".equals(action)) {
            ToastUtil.show("删除收藏失败");
            isCollect = true;
        }
        initCollectTextView();
        myLoadingDialog.dismiss();
    }

    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Three states: at the top the bar is transparent over the banner, within height it fades
        // toward white, and past it the bar is solid white with a divider.
        if (y <= 0) {
            is_scorll = false;
            topTitleBackground();
        } else if (y > 0 && y <= height) {//滑动距离不超过height时，背景和字体颜色透明度渐变
            is_scorll = true;
            centerTitleBackground(y);
        } else {
            bottomTitleBackground();
        }
    }
    private void topTitleBackground() {
        backImageButton.setImageResource(R.mipmap.destination_channel_back_gray);
        shareButton.setImageResource(R.mipmap.destination_channel_share_gray);
        if("0".equals(is_collect)){
            collect_ib.setImageResource(R.mipmap.destination_channel_collect_gray);
        }else {
            collect_ib.setImageResource(R.mipmap.destination_channel_collected_gray);
        }
        title_zh_tv.setTextColor(Color.argb(255,255, 255, 255));
        title_en_tv.setTextColor(Color.argb(255, 255, 255, 255));
        divider.setVisibility(View.GONE);
        // The background resource set next replaces this transparent color, so the banner-top
        // image is what shows.
        title_layout.setBackgroundColor(Color.argb(0,144,151,166));
        title_layout.setBackgroundResource(R.mipmap.common_detail_banner_bg);
    }
    private void centerTitleBackground(int y) {
        // Example: with height 200 and y 50, scale is 0.25 and alpha is 63.75, cast to 63 for both
        // the text and the white background.
        float scale = (float) y / height;
        float alpha = (255 * scale);
        backImageButton.setImageResource(R.mipmap.destination_channel_back_white);
        shareButton.setImageResource(R.mipmap.destination_channel_share_white);
        if("0".equals(is_collect)){
            collect_ib.setImageResource(R.mipmap.destination_channel_collect);
        }else {
            collect_ib.setImageResource(R.mipmap.destination_channel_collected);
        }
        title_zh_tv.setTextColor(Color.argb((int) alpha, 0, 0, 0));
        title_en_tv.setTextColor(Color.argb((int) alpha, 0, 0, 0));
        divider.setVisibility(View.GONE);
        title_layout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
    }

    /**
     * Also used after failed or empty loads, so the bar looks solid without any scrolling.
     */
    private void bottomTitleBackground() {
        backImageButton.setImageResource(R.mipmap.destination_channel_back_white);
        shareButton.setImageResource(R.mipmap.destination_channel_share_white);
        if("0".equals(is_collect)){
            collect_ib.setImageResource(R.mipmap.destination_channel_collect);
        }else {
            collect_ib.setImageResource(R.mipmap.destination_channel_collected);
        }
        title_zh_tv.setTextColor(Color.argb(255, 0, 0, 0));
        title_en_tv.setTextColor(Color.argb(255, 0, 0, 0));
        divider.setVisibility(View.VISIBLE);
        title_layout.setBackgroundColor(Color.argb(255, 255, 255, 255));
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen under its simple class name for page-level analytics, paired with
        // onPageEnd in onPause.
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

}
