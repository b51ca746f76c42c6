/*
 * Base class for the main tabs. MainActivity calls start() the first time it adds a tab, and
 * start() forwards to each subclass's loadData. It also builds a two-button MyDialog whose width
 * is scaled from the screen width.
 */
package com.gartatra.lanxietrip.ui.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gartatra.lanxietrip.ui.view.MyDialog;

/**
 * 页签Fragment基类：第一次显示时由宿主调用start()加载数据
 */
public abstract class BaseTabFragment extends Fragment implements MainActivity.StartToLoadData {

    /**
     * Holds the last dialog so a new call can dismiss one that is still showing.
     */
    protected MyDialog mOwnDialog;

    @Override
    public void start() {
        loadData();
    }

    protected abstract void loadData();

    protected void showCancelAndConfirmDialog(Context context, String title, String content, int titleGravity, int contentGravity,
                                              String leftString, String rightString,
                                              View.OnClickListener leftClickListener,
                                              View.OnClickListener rightClickListener) {
        if (mOwnDialog != null && mOwnDialog.isShowing()) {
            mOwnDialog.dismiss();
        }
        // A new dialog is built on every call rather than reusing the old one.
        mOwnDialog = new MyDialog(context);
        mOwnDialog.setTitleText(title, null)
                .setContentText(content)
                .setTitleTextGravity(titleGravity)
                .setContentTextGravity(contentGravity)
                .setCancel(leftString, leftClickListener)
                .setOk(rightString, rightClickListener);

        Window dialogWindow = mOwnDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Width margins by screen width: above 1080 px loses 400, above 720 loses 200, otherwise
        // 100. For example, 1440 gives 1040, 1080 gives 880 and 720 gives 620.
        int width = wm.getDefaultDisplay().getWidth();
        int screenWidth = width - 100;
        if (width > 1080) {
            screenWidth = width - 400;
        } else if (width > 720) {
            screenWidth = width - 200;
        }
        lp.width = screenWidth;
        dialogWindow.setAttributes(lp);
        mOwnDialog.show();
    }
}
