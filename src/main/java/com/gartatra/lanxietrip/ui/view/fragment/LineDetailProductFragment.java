/*
 * Product tab of the route detail screen. It fills a two-part drag layout from the
 * LineDetailProductInfo in its arguments: a banner, id, title, price, area, payment count, tags,
 * guide, feature list and booking notes. When the drag layout switches between its upper and lower
 * parts, the fragment changes the hint text and tells the host LineDetailActivity to allow or
 * block pager swiping and to flip its flipper. Clicks on customer service go to the activity.
 * Clicks on the price description open a single-button dialog, which is held in mOwnDialog so only
 * one is shown at a time.
 */
package com.gartatra.lanxietrip.ui.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.model.LineDetailProductInfo;
import com.gartatra.lanxietrip.ui.activity.index.LineDetailActivity;
import com.gartatra.lanxietrip.ui.view.CircleImageView;
import com.gartatra.lanxietrip.ui.view.MyDialog;
import com.gartatra.lanxietrip.ui.view.adapter.LineFeaturesAdapter;
import com.gartatra.lanxietrip.ui.view.banner.BannerLayout;
import com.gartatra.lanxietrip.ui.view.layout.LineDetailDetailView;
import com.gartatra.lanxietrip.ui.view.listview.NoSrcollListView;
import com.gartatra.lanxietrip.ui.view.scrollview.VerticalScrollView;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.willgu.canrefresh.dragscroll.DragScrollDetailsLayout;
import com.willgu.canrefresh.flowlayouttags.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品详中的产品
 */
public class LineDetailProductFragment extends Fragment implements View.OnClickListener{

    private static String TAG = "LineDetailProductFragment";
    private View rootView;
    LineDetailProductInfo productInfo;
    /**
     * Holds the most recent price dialog. The dialog's OK listener dismisses whatever this field
     * refers to.
     */
    MyDialog mOwnDialog;
    //页面滑动监听
    private DragScrollDetailsLayout drag_content;
    //下拉查看详情
    Button flag_tips;

    //滚动视图，有惯性,为了解决上拉以后上下视图在滑动问题
    private VerticalScrollView line_detail_detail_scroll;

    //Banner部分
    BannerLayout product_banner;
    //服务编号
    private TextView service_num;
    //产品名字
    private TextView product_title;
    //产品市场价
    private TextView product_price;
    private TextView product_area_info;
    private TextView product_pay_count;
    //标签布局 响应点击事件显示title
    private FlowLayout fl_line_detail_layout;

    //联系客服
    private TextView customer_service;
    //客户名字
    private TextView product_customer_name;
    //客户图像
    private CircleImageView product_customer_image;
    private TextView price_description;
    //特色要点
    private NoSrcollListView line_features_list;


    //线路预定小知识
    private LinearLayout line_detail_detail_layout;
    LineDetailDetailView detailView;



    @Nullable
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productInfo = (LineDetailProductInfo) getArguments().getSerializable("productInfo");
        // Sets tab type 0 on the info object in onCreate, before init passes it to
        // LineDetailDetailView with mode 0.
        productInfo.setTab_type(0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused, so tags are not added to the flow layout a second
        // time when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_line_detail_product, container, false);
            init();
        } else {
            // 缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，
            // 要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void init(){
        //顶端右侧上滑下滑提示
        flag_tips = findViewById(R.id.flag_tips);
        //页面滑动监听
        drag_content = findViewById(R.id.drag_content);
        //滚动视图，有惯性
        line_detail_detail_scroll = findViewById(R.id.line_detail_detail_scroll);
        //价格说明
        price_description = findViewById(R.id.price_description);
        price_description.setOnClickListener(this);

        // UPSTAIRS enables pager swiping and advances the activity's flipper. DOWNSTAIRS disables
        // swiping and steps the flipper back. Both branches assume the host is LineDetailActivity.
        drag_content.setOnSlideDetailsListener(new DragScrollDetailsLayout.OnSlideFinishListener() {
            @Override
            public void onStatueChanged(DragScrollDetailsLayout.CurrentTargetIndex status) {
                if (status == DragScrollDetailsLayout.CurrentTargetIndex.UPSTAIRS) {
                    flag_tips.setText("上拉查看详情");
                    ((LineDetailActivity)getActivity()).setViewPagerScrooll(true);
                    ((LineDetailActivity)getActivity()).flipperNext();
                } else if (status == DragScrollDetailsLayout.CurrentTargetIndex.DOWNSTAIRS) {
                    flag_tips.setText("下拉收起详情");
                    ((LineDetailActivity)getActivity()).setViewPagerScrooll(false);
                    ((LineDetailActivity)getActivity()).flipperPrevious();
                }
            }
        });
        //Banner
        product_banner = findViewById(R.id.product_banner);
        // The banner gets a one-element list holding the single product image. Autoplay is off,
        // and both indicator states use the same transparent color drawable, so no indicator is
        // visible.
        List<String> urls = new ArrayList<>();
        urls.add(productInfo.getImage());
        product_banner.setViewUrls(urls);
        product_banner.setAutoPlay(false);
        product_banner.setIndicatorDrawable(getActivity().getResources().getDrawable(R.color.translate),getActivity().getResources().getDrawable(R.color.translate));
        //服务号
        service_num = findViewById(R.id.service_num);
        service_num.setText("产品编号："+productInfo.getLine_id());
        //线路名称
        product_title = findViewById(R.id.product_title);
        product_title.setText(productInfo.getTitle());
        //线路价格
        product_price = findViewById(R.id.product_price);
        product_price.setText(productInfo.getPrice());
        //国家和地区
        product_area_info = findViewById(R.id.product_area_info);
        // Country and cities are concatenated with no separator between them.
        product_area_info.setText(productInfo.getCountry()+productInfo.getCitys());
        //支付人数
        product_pay_count = findViewById(R.id.product_pay_count);
        product_pay_count.setText(productInfo.getService_num()+"人已付款");
        //标签布局
        fl_line_detail_layout = findViewById(R.id.fl_line_detail_layout);
        fl_line_detail_layout.setVisibility(View.VISIBLE);
        // Tags are comma-separated. For example, "A,B,C" inflates three tags_textview items and
        // appends them in order. A null or empty tag string adds nothing, though the layout is
        // still made visible.
        if(!TextUtils.isEmpty(productInfo.getTags())){
            String[] mDatas = productInfo.getTags().split(",");
            for(int i=0;i<mDatas.length;i++){
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.tags_textview,null);
                TextView textView = (TextView) view.findViewById(R.id.tags_text);
                textView.setText(mDatas[i]);
                fl_line_detail_layout.addView(view);
            }
        }


        //产品负责人
        product_customer_name = findViewById(R.id.product_customer_name);
        // An empty customer name falls back to a placeholder label.
        product_customer_name.setText(!TextUtils.isEmpty(productInfo.getCustomer_name())?productInfo.getCustomer_name():"示例导游");
        //产品负责人的图片
        product_customer_image = findViewById(R.id.product_customer_image);
        // With no image URL the call is skipped and the view keeps the image set in the layout.
        if(!TextUtils.isEmpty(productInfo.getCustomer_image())){
            ImageLoaderManager.getInstance().displayImage(productInfo.getCustomer_image(),product_customer_image);
        }
        customer_service = findViewById(R.id.customer_service);
        customer_service.setOnClickListener(this);

        //线路特色
        List<String> featureList = new ArrayList<>();
        if(!TextUtils.isEmpty(productInfo.getSpecial_point())){
            // Every "||" is removed first, then the text is split on CRLF. For example,
            // "||a\r\n||b" gives ["a","b"], while text joined only by "\n" stays as one feature.
            // An empty value leaves the adapter list empty.
            String[] point = productInfo.getSpecial_point().replace("||","").split("\r\n");
            for(int i=0;i<point.length;i++){
                featureList.add(point[i]);
            }
        }
        line_features_list = findViewById(R.id.line_features_list);
        LineFeaturesAdapter featuresAdapter = new LineFeaturesAdapter(getActivity(),featureList);
        line_features_list.setAdapter(featuresAdapter);

        //线路预定小知识
        line_detail_detail_layout = findViewById(R.id.line_detail_detail_layout);
        detailView = new LineDetailDetailView();
        detailView.init(getActivity(),line_detail_detail_layout,productInfo,0);

    }

    @Override
    public void onClick(View v) {
        // Only the views given this listener in init, customer_service and price_description,
        // reach this switch.
        switch (v.getId()){
            case R.id.customer_service:
                ((LineDetailActivity)getActivity()).customerService();
                // Records an analytics event with an id and a label for the contact button.
                MobUtils.onEvent(getActivity(),"0-13-7","线路详情-联系他");
                break;
            case R.id.price_description:
                // The dialog body is the product's price notice, and its single button closes the
                // dialog.
                showOneBtnConfirmDialog(getActivity(),"价格说明",productInfo.getPrice_notice(),"我知道了",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOwnDialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Resets both the drag layout and the inner scroll view. It must not run before init has
     * assigned them.
     */
    public void scrollToTop(){
        drag_content.scrollToTop();
        line_detail_detail_scroll.scrollTo(0,0);
    }

    protected void showOneBtnConfirmDialog(Context mContext,String title,String content,String btn1,View.OnClickListener mOnOK) {
        // A dialog that is still showing is dismissed before the field is replaced, so two dialogs
        // never stack.
        if (mOwnDialog != null && mOwnDialog.isShowing()) {
            mOwnDialog.dismiss();
        }
        mOwnDialog = new MyDialog(mContext);
        mOwnDialog.setTitleText(title,null)
            .setContentText(content)
            .setContentTextGravity(Gravity.LEFT)
            .setMiddle(btn1,mOnOK);

        Window dialogWindow = mOwnDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Width is the display width in pixels minus 50 on each side. For example, 1080 gives a
        // dialog 980 pixels wide.
        int width = wm.getDefaultDisplay().getWidth();// 获取屏幕宽度
        int leftW = width-50-50;
        // 宽度为屏幕宽度-100px
        lp.width = leftW;
        dialogWindow.setAttributes(lp);

        mOwnDialog.show();
        // Called after show, this lets a touch outside the dialog close it.
        mOwnDialog.setCanceledOnTouchOutside(true);
    }




    /**
     * Only productInfo goes into the arguments, under the key that onCreate reads.
     */
    public static LineDetailProductFragment newInstance(int type, LineDetailProductInfo productInfo) {
        LineDetailProductFragment fragment = new LineDetailProductFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("productInfo", productInfo);
        fragment.setArguments(bundle);
        return fragment;
    }


    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }
}
