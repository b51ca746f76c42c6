/*
 * Holds unrelated helpers for the app's screens: phone checks, dp-to-pixel conversion, margins,
 * soft keyboard, size and price text, browser and market intents, uri-to-path lookup and
 * installed-package checks. dipToPixel reads the display density from the application singleton,
 * so it needs no context. getPath hands every media lookup to queryData, which reads the DATA
 * column of the first matching row.
 */
package com.gartatra.lanxietrip.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.gartatra.lanxietrip.StarTravelApplication;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Util {

    /** 中国大陆手机号：1 开头、第二位 3-9 的 11 位数字 */
    public static boolean isMobileNO(String mobile) {
        // matches() must fit the whole string, so a trailing space fails here. isMobileNOInfo
        // trims the number first.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /** 联系人电话（宽松）：1 开头的 11 位数字 */
    public static boolean isMobileNOInfo(String mobile) {
        // Any second digit passes here. For example, "12000000000" is accepted, though isMobileNO
        // rejects it.
        return mobile != null && mobile.trim().matches("1\\d{10}");
    }

    public static int dipToPixel(float dip) {
        float density = StarTravelApplication.getApplication().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5 +
        // 0.5 = 5, where a plain cast would give 4.
        return (int) (dip * density + 0.5f);
    }

    public static int getScreenPiexWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose layout params carry no margins are left as they are, without error.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            // The new margins only take effect on the next layout pass, which this schedules.
            view.requestLayout();
        }
    }

    public static void hideInputMethodManagerKeyStore(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // When nothing has focus, the decor view's window token is used, so the keyboard can still
        // be hidden.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showInputMethodManagerKeyStore(Context context, View view) {
        // The view takes focus first, since showSoftInput acts on the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** 1536 -> "1.50KB"; below 1 the integer part is left out (0 -> ".00B"). */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        // Each unit's range ends just below 1024 of it. 1048576 fails the KB test, so it gives
        // "1.00MB", not "1024.00KB".
        if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1024 * 1024) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format((double) size / (1024 * 1024)) + "MB";
        }
        return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
    }

    /** A price in the price colour, its digits larger. */
    public static CharSequence getSpannableString(String price) {
        SpannableString span = new SpannableString(price);
        // The whole text gets the colour first. Then each digit and '.' gets its own 1.4x size
        // span, so in "¥128.5" every character except the currency sign is enlarged.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5d1e")), 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        for (int i = 0; i < price.length(); i++) {
            char c = price.charAt(i);
            if (Character.isDigit(c) || c == '.') {
                span.setSpan(new RelativeSizeSpan(1.4f), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    public static void startBrowse(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task, or
            // startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentTime() {
        // The date is in the device's default time zone, unlike the UTC dates of TimeDifferent.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** The file path behind a file, media or picked media-document uri; null when there is none. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            // Media-document ids have the form "type:id". For example, "image:42" splits into
            // "image" and "42", and the 42 is looked up by _id.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Any type other than video or audio is looked up among images.
                Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return queryData(context, contentUri, "_id=?", new String[]{split[1]});
            }
            // Document uris from any other provider give null.
            return null;
        }
        return queryData(context, uri, null, null);
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
        try {
            // Only the first row is read. A null or empty cursor gives null, and the finally block
            // closes the cursor on every path.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Package names of the installed apps that open market:// store pages. */
    public static ArrayList<String> getInstallAppMarkets(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        ArrayList<String> markets = new ArrayList<>();
        for (ResolveInfo info : infos) {
            String name = info.activityInfo.packageName;
            // One package can offer several matching activities, so names are kept once, in the
            // order they were found.
            if (!markets.contains(name)) {
                markets.add(name);
            }
        }
        return markets;
    }

    public static boolean isAvilible(Context context, String packageName) {
        try {
            // getPackageInfo throws for an unknown package. Catching that exception is the only
            // way this method learns a package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isQQClientAvailable(Context context) {
        return isAvilible(context, "com.tencent.mobileqq");
    }
}
