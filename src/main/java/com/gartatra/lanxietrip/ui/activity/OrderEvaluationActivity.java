/*
 * Collects a review of one order: three star ratings, a comment of up to 500 characters by the
 * counter, and up to nine photos, then uploads them as one multipart POST. The order id and title
 * come in through the launch intent set by start. photoList feeds the photo grid and keeps the
 * AddText entry as a trailing add tile while there is room. Submitting runs in a fixed order:
 * evaluation validates the input and starts a background thread, compressPhoto writes compressed
 * copies into uploadList, the handler moves back to the main thread, and httpCommit sends the
 * request. On success the success screen opens and this one closes.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.AppProperty;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.RatingBar;
import com.gartatra.lanxietrip.ui.view.adapter.EvaluateAddPhotoAdapter;
import com.gartatra.lanxietrip.ui.view.edittext.ContainsEmojiEditText;
import com.gartatra.lanxietrip.ui.view.gridview.NoSrcollGridView;
import com.gartatra.lanxietrip.utils.DLog;
import com.gartatra.lanxietrip.utils.FileUtils;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import net.bither.util.NativeUtil;

public class OrderEvaluationActivity extends Activity implements View.OnClickListener {

    /**
     * Used as the page name for the MobUtils page start and end calls.
     */
    private final String TAG = "GuideEvaluationActivity";

    private ImageView back;

    private TextView evaluate_title;

    private TextView guide_evaluation_go;

    private RatingBar ratingBar0, ratingBar, ratingBar2;

    private ContainsEmojiEditText comment_ed;
    private TextView comment_count;

    private NoSrcollGridView evaluate_griview;

    EvaluateAddPhotoAdapter adapter;
    /**
     * Holds the selected image paths shown in the grid, with AddText as the last entry while fewer
     * than nine photos are picked; compressPhoto skips that entry by comparing strings.
     */
    List<String> photoList = new ArrayList<String>();
    List<String> selectList = new ArrayList<String>();
    /**
     * Holds the compressed JPEG copies that are actually uploaded; compressPhoto and a successful
     * upload delete them from disk.
     */
    List<File> uploadList = new ArrayList<File>();

    /**
     * Each value stays 0 until its rating bar reports a change, and evaluation treats 0 as not yet
     * rated.
     */
    private float approved_level = 0.0f, service_level = 0.0f, professional_level = 0.0f;

    MyLoadingDialog myLoadingDialog;

    public String AddText = "添加图片";

    private final int REQUEST_IMAGE = 30;

    /**
     * Filled from the launch intent in onCreate; comment is copied from the text box in evaluation
     * and read later by httpCommit.
     */
    private String orderid = "", ordertitle = "", comment = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_evaluation);

        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);

        // These extras are the keys written by start.
        orderid = getIntent().getStringExtra("orderid");
        ordertitle = getIntent().getStringExtra("ordertitle");

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

    private void initView() {
        myLoadingDialog = new MyLoadingDialog(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        evaluate_title = (TextView) findViewById(R.id.evaluate_title);
        evaluate_title.setText(ordertitle);

        guide_evaluation_go = (TextView) findViewById(R.id.guide_evaluation_go);
        guide_evaluation_go.setOnClickListener(this);

        comment_ed = (ContainsEmojiEditText) findViewById(R.id.guide_evaluation_comment);
        comment_count = (TextView) findViewById(R.id.guide_evaluation_comment_count);
        ratingBar0 = (RatingBar) findViewById(R.id.guide_evaluation_ratingbar0);
        ratingBar0.setClickable(true);
        // Each listener only stores the latest rating; the values are read when the review is
        // submitted.
        ratingBar0.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                approved_level = ratingCount;
            }
        });

        ratingBar = (RatingBar) findViewById(R.id.guide_evaluation_ratingbar);
        ratingBar.setClickable(true);
        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                service_level = ratingCount;
            }
        });

        ratingBar2 = (RatingBar) findViewById(R.id.guide_evaluation_ratingbar2);
        ratingBar2.setClickable(true);
        ratingBar2.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                professional_level = ratingCount;
            }
        });

        comment_ed.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updates the counter on every edit, for example 12 characters shows 12/500; the
                // 500 is only a display total and is not enforced here.
                comment_count.setText(s.toString().length() + "/500字");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        evaluate_griview = (NoSrcollGridView) findViewById(R.id.evaluate_griview);
        // Seeds the grid with the add tile, so an empty selection still shows one cell.
        photoList.add(AddText);
        adapter = new EvaluateAddPhotoAdapter(this, photoList);
        evaluate_griview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.guide_evaluation_go:
                evaluation();
                break;
        }
    }

    /**
     * Merges newly picked paths into photoList. The selector's limit keeps the total at nine or
     * fewer. If existing photos plus new ones reach nine, the add tile is dropped and the paths
     * are appended: 4 photos plus 5 new gives 9, no tile. Otherwise they go in just before the
     * tile: 2 photos plus 3 new gives 5 photos followed by the tile.
     */
    private void addImageNoti(List<String> list) {
        if (photoList.size() - 1 + list.size() >= 9) {
            photoList.remove(photoList.size() - 1);//移除+
            photoList.addAll(list);//添加所的选中的图片
        } else {
            photoList.addAll(photoList.size() - 1, list);//添加所的选中的图片
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes the photo at position. If the list no longer ends with AddText, because it was full
     * at nine, the add tile is put back. Example: 9 photos, delete one, 8 photos plus the tile.
     */
    public void onclickDeleteImage(int position) {
        photoList.remove(position);
        adapter.notifyDataSetChanged();
        if (!AddText.equals(photoList.get(photoList.size() - 1))) {
            photoList.add(AddText);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts the multi-image selector for the remaining free slots. photoList.size() - 1 counts
     * the photos while the tile is last. Example: 3 photos plus the tile gives size 4, so 9 - 3 =
     * 6 may be picked.
     */
    public void onclickAddImage() {
        final int MAX_CHOOSE = 9;
        int mRequestCount = MAX_CHOOSE;
        //先减去已经选中的
        if (photoList.size() - 1 < MAX_CHOOSE) {
            mRequestCount -= photoList.size() - 1;
        }

        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", mRequestCount);
        intent.putExtra("select_count_mode", 1);
        // An empty default list means the selector starts with nothing preselected, so it returns
        // only new picks.
        intent.putStringArrayListExtra("default_list", new ArrayList<String>());
        startActivityForResult(intent, REQUEST_IMAGE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the image selector is handled; its select_result paths are
        // merged by addImageNoti.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                List<String> path = data.getStringArrayListExtra("select_result");
                addImageNoti(path);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes the image at uri, writes a compressed JPEG with a timestamped name into the upload
     * folder under the SD card path, and adds that file to uploadList. If any step throws, the
     * error is only printed and the image is left out of the upload without notice.
     */
    @TargetApi(19)
    public void compressImage(Uri uri) {

        try {
            String appDir = StarTravelApplication.getSDcardPath() + File.separator + "upload" + File.separator;
            FileUtils.createDir(appDir);
            File saveFile = new File(new File(appDir), "compress_" + System.currentTimeMillis() + ".jpg");
            //源图片
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            //压缩图片 并保存
            NativeUtil.compressBitmap(bitmap, saveFile.getAbsolutePath(), 307200, 1080);
            uploadList.add(saveFile);
            // Recycles the full-size source bitmap at once, since several photos are decoded one
            // after another on the background thread.
            if (!bitmap.isRecycled()) {
                bitmap.recycle(); //回收图片所占的内存
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built when the activity is created on the main thread, so handleMessage runs httpCommit
     * there. The message's what and obj are not read.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            httpCommit();
        }
    };

    /**
     * Runs on the worker thread started by evaluation. Any compressed files from an earlier failed
     * attempt are deleted and uploadList is cleared, so a retry does not send duplicates. Each
     * real photo path is then turned into a content Uri and compressed in order. Finally a message
     * is posted to move to the main thread.
     */
    private void compressPhoto() {
        long count = System.currentTimeMillis();
        FileUtils.deleteFileAll(uploadList);
        uploadList.clear();
        for (int i = 0; i < photoList.size(); i++) {
            if (!photoList.get(i).equals(AddText)) {//不是“＋”的情况
                Uri uri = UriUtils.getImageContentUri(this, new File(photoList.get(i)));//处理为content：的Uri
                compressImage(uri);
            }
        }
        DLog.e(TAG, "总时间：" + (System.currentTimeMillis() - count));
        Message msg = new Message();
        msg.what = 1111;
        msg.obj = "";
        handler.sendMessage(msg);
    }

    /**
     * Chooses the upload endpoint: the configured UPLOAD_URL or a built-in default, replaced by
     * the test endpoint when MAIN_URL contains "test".
     */
    private void httpCommit() {
        String url = AppProperty.getProperty("UPLOAD_URL", "https://api.travel-app.example/system/_procfileupload.do");
        if (AppProperty.getProperty("MAIN_URL").contains("test")) {
            url = "https://test-api.travel-app.example/system/_procfileupload.do";
        }
        HttpRequest httpRequest = new HttpRequest(url, new HCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(String result) {
                // After a successful upload the compressed copies are deleted and the success
                // screen replaces this one.
                myLoadingDialog.dismiss();
                FileUtils.deleteFileAll(uploadList);
                OrderEvaluationSuccActivity.start(OrderEvaluationActivity.this);
                finish();
            }

            @Override
            public void onFailure(String msg) {
                // On failure the compressed files stay in uploadList until the next submit, when
                // compressPhoto deletes them.
                ToastUtil.show("评论失败！");
                myLoadingDialog.dismiss();
            }
        }, "POST");
        httpRequest.addMultipartEntity("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addMultipartEntity("orderid", orderid);
        httpRequest.addMultipartEntity("comment", comment);
        // Ratings are sent as float strings, for example 4.0 becomes "4.0".
        httpRequest.addMultipartEntity("approved_level", approved_level + "");
        httpRequest.addMultipartEntity("service_level", service_level + "");
        httpRequest.addMultipartEntity("professional_level", professional_level + "");
        // Images are numbered from one in grid order: img1, img2, and so on, one per compressed
        // file.
        for (int i = 0; i < uploadList.size(); i++) {
            httpRequest.addMultipartEntity("img" + (i + 1), uploadList.get(i));
        }
        httpRequest.uploadMultipartEntity();
    }

    /**
     * Checks the input in a fixed order and shows a toast for the first problem only: empty
     * comment, then each rating still at 0. Photos are optional. When all checks pass, compression
     * runs off the main thread and the loading dialog shows until httpCommit's callbacks dismiss
     * it.
     */
    private void evaluation() {
        comment = comment_ed.getText().toString();
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.show("请填写评价内容");
            return;
        }
        if (approved_level == 0) {
            ToastUtil.show("请选择总体满意度");
            return;
        }
        if (service_level == 0) {
            ToastUtil.show("请选择私导服务质量");
            return;
        }
        if (professional_level == 0) {
            ToastUtil.show("请选择服务态度");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                compressPhoto();
            }
        }).start();

        myLoadingDialog.showLoadingDialog("评价中...");
    }

    /**
     * Opens the review screen for one order; orderid and ordertitle are read back in onCreate
     * under the same extra keys.
     */
    public static void start(Context context, String orderid, String ordertitle) {
        Intent intent = new Intent(context, OrderEvaluationActivity.class);
        intent.putExtra("orderid", orderid);
        intent.putExtra("ordertitle", ordertitle);
        context.startActivity(intent);
    }
}
