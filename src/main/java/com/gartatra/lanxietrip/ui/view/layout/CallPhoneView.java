/*
 * Shows a two-button dialog offering to dial a fixed customer-service number. Cancel dismisses it;
 * confirm opens the dialer and then dismisses. initView stores the context that call() later uses,
 * so it must run before any confirm tap. Before building a new dialog, any dialog still showing is
 * dismissed. The window width is then cut by an amount chosen from the screen width.
 */
package com.gartatra.lanxietrip.ui.view.layout;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gartatra.lanxietrip.ui.view.MyDialog;

public class CallPhoneView {

    private MyDialog mOwnDialog;

    /**
     * Shown as the dialog content and also the number passed to the dialer.
     */
    private String phoneNumber = "400-0000-000";

    private Context context;

    /**
     * Shows the dialog immediately; there is no separate show step.
     */
    public void initView(Context context) {
        this.context = context;
        showCancelAndConfirmDialog(context, "联系客服", phoneNumber, Gravity.CENTER, Gravity.CENTER, "取消",
                "拨打", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both listeners dismiss whatever mOwnDialog holds when tapped, which is
                        // the newest dialog because each show replaces the field.
                        mOwnDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        call(phoneNumber);
                        mOwnDialog.dismiss();
                    }
                });
    }

    private void call(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in, so the user still places
        // the call and no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets the dialer start even when the stored context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showCancelAndConfirmDialog(Context context, String title, String content, int titleGravity, int contentGravity,
                                            String leftString, String rightString,
                                            View.OnClickListener leftClickListener,
                                            View.OnClickListener rightClickListener) {
        // Dismissing a still-showing dialog keeps repeated initView calls from stacking dialogs.
        if (mOwnDialog != null && mOwnDialog.isShowing()) {
            mOwnDialog.dismiss();
        }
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
        int width = wm.getDefaultDisplay().getWidth();
        // Widths above 1080 lose 400 pixels, above 720 lose 200, and the rest lose 100; for
        // example 1440 gives 1040, exactly 1080 gives 880, and 720 gives 620.
        int screenWidth = width - 100;
        if (width > 1080) {
            screenWidth = width - 400;
        } else if (width > 720) {
            screenWidth = width - 200;
        }
        lp.width = screenWidth; // 宽度
        dialogWindow.setAttributes(lp);
        mOwnDialog.show();
    }

}
