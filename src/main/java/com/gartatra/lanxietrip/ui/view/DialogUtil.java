/*
 * Builds a dialog whose only content is an image running the loading animation. The user cannot
 * cancel it, so callers must show and dismiss it themselves.
 */
package com.gartatra.lanxietrip.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.gartatra.lanxietrip.R;

public class DialogUtil {

    public static Dialog createLoadingDialog(Context context) {
        ImageView imgView = new ImageView(context);
        imgView.setImageResource(R.mipmap.loading);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        imgView.startAnimation(anim);
        Dialog dialog = new Dialog(context, R.style.my_dialog);
        dialog.setCancelable(false);
        dialog.setContentView(imgView);
        return dialog;
    }
}
