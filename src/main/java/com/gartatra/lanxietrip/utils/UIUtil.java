/*
 * Turns a numeric score into one of eleven rating-bar images and provides small view helpers:
 * measuring a view's natural height, adding and removing list footers with null checks, and
 * building a dialog for when there is no network. getScoreOrder feeds setRatingBarBackground,
 * because the order it returns picks the mipmap to draw. The dialog links an Activity, which opens
 * system settings, with a ContentLayout that is switched to its load-failed layer when the user
 * cancels.
 */
package com.gartatra.lanxietrip.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.MyDialog;

public class UIUtil {

    /**
     * The buckets alternate between open intervals and exact even values across 0 to 10, so even
     * scores get odd orders and scores between two even numbers get even orders. For example, 3.5
     * gives 4, 4.0 gives 5 and -1 gives 1. A score above 10, or NaN, fails every comparison and
     * returns 0.
     */
    public static int getScoreOrder(float score){
        int order = 0;
        if(score <= 0){
            order = 1;
        }else if((score > 0) && (score < 2)){
            order = 2;
        }else if(score == 2){
            order = 3;
        }else if((score > 2) && (score < 4)){
            order = 4;
        }else if(score == 4){
            order = 5;
        }else if((score > 4) && (score < 6)){
            order = 6;
        }else if(score == 6){
            order = 7;
        }else if((score > 6) && (score < 8)){
            order = 8;
        }else if(score == 8){
            order = 9;
        }else if((score > 8) && (score < 10)){
            order = 10;
        }else if(score == 10){
            order = 11;
        }
        return order;
    }
    /**
     * Only orders 1 to 11 pick a mipmap. Any other value, including the 0 that getScoreOrder
     * returns for out-of-range scores, leaves the current image unchanged. The bitmap is decoded
     * on the calling thread each time.
     */
    public static void setRatingBarBackground(int order, ImageView ratingbar, Context context){
        switch (order) {
            case 1:
                ratingbar.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ratingbar_0));
                break;
            case 2:
                ratingbar.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ratingbar_0_1));
                break;
            case 3:
                ratingbar.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ratingbar_1));
                break;
            case 4:
                ratingbar.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ratingbar_1_2));
                break;
            case 5:
                ratingbar.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ratingbar_2));
                break;
            case 6:
                ratingbar.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ratingbar_2_3));
                break;
            case 7:
                ratingbar.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ratingbar_3));
                break;
            case 8:
                ratingbar.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ratingbar_3_4));
                break;
            case 9:
                ratingbar.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ratingbar_4));
                break;
            case 10:
                ratingbar.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ratingbar_4_5));
                break;
            case 11:
                ratingbar.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ratingbar_5));
                break;
        }

    }
    /**
     * 测量View 的高度
     *
     * @param view
     * @return 视图的高度
     */
    public static int mersureViewHight(View view) {

        // UNSPECIFIED with size 0 lets the view choose any size in both directions, so the result
        // is its content height without parent limits. This can differ from the height the view
        // gets once it is laid out inside a parent.
        int bgWidth = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int bgHight = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(bgWidth, bgHight);

        return view.getMeasuredHeight();
    }
    /**
     * A null list or a null footer makes the call do nothing; removeFootView follows the same
     * rule.
     */
    public static void addFootView(ListView mListView, View addView) {
        if (mListView != null && addView != null) {
            mListView.addFooterView(addView);
        }
    }
    public static void removeFootView(ListView mListView, View removeView) {
        if (mListView != null && removeView != null){
            mListView.removeFooterView(removeView);
        }
    }

    /**
     * The dialog is returned without being shown. The confirm button opens settings but leaves the
     * dialog open, and only the cancel button closes it.
     */
    public static MyDialog createNoNetWorkDialog(final Activity mActivity,final ContentLayout clContent) {

        final MyDialog myDialog = new MyDialog(mActivity);

        // 设置标题
        myDialog.setTitleText("提示", null);
        myDialog.setContentText("加载失败，开启数据流量哦~");


        // 设置yes
        myDialog.setOk("去设置", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到设置界面
                Intent wifiSettingsIntent = new Intent("android.settings.SETTINGS");
                mActivity.startActivity(wifiSettingsIntent);
            }
        });
        // 设置no
        myDialog.setCancel("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The content is switched to its load-failed layer before the dialog closes, so
                // the screen behind it already shows the failure state.
                clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                myDialog.cancel();
            }
        });
        myDialog.setCancelable(false);
        return myDialog;
    }
}
