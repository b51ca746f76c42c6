/*
 * The "Me" tab shows the user's name and avatar and opens account pages. refresh() redraws the
 * header from UserAccountManager and is called from loadData, onResume and onHiddenChanged.
 * Entries other than settings and about open LoginActivity with a destination code when the user
 * is not logged in. The static isExit flag is checked on each refresh and closes MainActivity.
 */
package com.gartatra.lanxietrip.ui.tabthree;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.control.TravelConstants;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.model.UserInfo;
import com.gartatra.lanxietrip.ui.activity.AboutActivity;
import com.gartatra.lanxietrip.ui.activity.ChatListActivity;
import com.gartatra.lanxietrip.ui.activity.CollectionActivity;
import com.gartatra.lanxietrip.ui.activity.CouponListActivity;
import com.gartatra.lanxietrip.ui.activity.FeedBackActivity;
import com.gartatra.lanxietrip.ui.activity.MessageActivity;
import com.gartatra.lanxietrip.ui.activity.MyOrderActivity;
import com.gartatra.lanxietrip.ui.activity.SetActivity;
import com.gartatra.lanxietrip.ui.activity.account.CompleteInfoActivity;
import com.gartatra.lanxietrip.ui.activity.account.LoginActivity;
import com.gartatra.lanxietrip.ui.main.BaseTabFragment;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.view.roundedimageview.ImageViewRoundOval;
import com.gartatra.lanxietrip.utils.MobUtils;

/**
 * 我的：用户信息、订单、优惠券、收藏、消息、反馈、设置、关于
 */
public class ThreeFragment extends BaseTabFragment implements View.OnClickListener {
    private static final String TAG = "ThreeFragment";
    /** 强制更新被取消后由AboutActivity置为true，回到本页时退出应用 */
    public static boolean isExit = false;

    /**
     * The inflated view is kept across onCreateView calls, so the fields set by init stay valid.
     */
    private View rootView;
    private ImageViewRoundOval user_image;
    private TextView user_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_three, container, false);
            init();
        } else {
            // A View can have only one parent, so it is detached from the old container before it
            // is returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void init() {
        user_image = (ImageViewRoundOval) rootView.findViewById(R.id.three_user_image);
        user_name = (TextView) rootView.findViewById(R.id.three_user_name);
        // Each of these nine rows routes to onClick.
        int[] ids = {R.id.three_user_ll, R.id.three_order_ll, R.id.three_coupon_ll, R.id.three_collection_ll,
                R.id.three_message_ll, R.id.three_chat_ll, R.id.three_feedback_ll, R.id.three_set_ll, R.id.three_about_ll};
        for (int id : ids) {
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void loadData() {
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobUtils.onPageStart(TAG);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tabs are switched by show and hide, which does not trigger onResume, so the header is
        // refreshed here when the tab becomes visible.
        if (!hidden) {
            refresh();
        }
    }

    /**
     * 刷新用户信息；强制更新被取消时退出应用
     */
    private void refresh() {
        // This returns early when the view is not built yet, e.g. when loadData runs right after
        // the fragment is added.
        if (user_name == null) {
            return;
        }
        // The flag is reset before exiting so that it fires only once.
        if (isExit) {
            isExit = false;
            ((MainActivity) getActivity()).exit();
            return;
        }
        UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
        // With no user, the header shows the login prompt and the default avatar.
        if (userInfo == null) {
            user_name.setText("登录/注册");
            user_image.setImageResource(R.mipmap.my_user_image_default);
            return;
        }
        // Nickname is preferred, with username as the fallback. The avatar prefers image, then
        // headimgurl, then the default resource.
        user_name.setText(TextUtils.isEmpty(userInfo.getNickname()) ? userInfo.getUsername() : userInfo.getNickname());
        String image = TextUtils.isEmpty(userInfo.getImage()) ? userInfo.getHeadimgurl() : userInfo.getImage();
        if (TextUtils.isEmpty(image)) {
            user_image.setImageResource(R.mipmap.my_user_image_default);
        } else {
            ImageLoaderManager.getInstance().displayImage(image, user_image,
                    ImageLoaderManager.getImageOptions(R.mipmap.my_user_image_default));
        }
    }

    @Override
    public void onClick(View v) {
        Context context = getActivity();
        // Login state is read once per click.
        boolean isLogin = UserAccountManager.getInstance().isLogin();
        switch (v.getId()) {
            case R.id.three_user_ll:
                if (isLogin) {
                    CompleteInfoActivity.start(context, false);
                } else {
                    // -1 passes no destination, while the gated rows below pass a GoToActivity
                    // code.
                    LoginActivity.start(context, -1);
                }
                break;
            case R.id.three_order_ll:
                if (isLogin) {
                    MyOrderActivity.start(context);
                } else {
                    LoginActivity.start(context, TravelConstants.GoToActivity.GotoMyOrderActivity);
                }
                break;
            case R.id.three_coupon_ll:
                if (isLogin) {
                    // Coupon list is opened with 0 and three empty strings.
                    CouponListActivity.start(context, 0, "", "", "");
                } else {
                    LoginActivity.start(context, TravelConstants.GoToActivity.GotoCouponListActivity);
                }
                break;
            case R.id.three_collection_ll:
                if (isLogin) {
                    CollectionActivity.start(context);
                } else {
                    LoginActivity.start(context, TravelConstants.GoToActivity.GotoCollectionActivity);
                }
                break;
            case R.id.three_message_ll:
                if (isLogin) {
                    MessageActivity.start(context);
                } else {
                    LoginActivity.start(context, TravelConstants.GoToActivity.GotoMessageActivity);
                }
                break;
            case R.id.three_chat_ll:
                if (isLogin) {
                    ChatListActivity.start(context);
                } else {
                    LoginActivity.start(context, TravelConstants.GoToActivity.GotoChatListActivity);
                }
                break;
            case R.id.three_feedback_ll:
                if (isLogin) {
                    FeedBackActivity.start(context);
                } else {
                    LoginActivity.start(context, TravelConstants.GoToActivity.GotoFeedBackActivity);
                }
                break;
            // Settings and about open without any login check.
            case R.id.three_set_ll:
                SetActivity.start(context);
                break;
            case R.id.three_about_ll:
                AboutActivity.start(context);
                break;
        }
    }
}
