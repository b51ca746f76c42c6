/*
 * Shows the signed-in user's profile rows (avatar, nickname, real name, sex, birthday, phone) and
 * lets the user edit them. Each onResume refills the rows from the UserInfo cached in
 * UserAccountManager, so changes that other screens write to that cache appear when the user
 * returns. A new avatar goes from the camera or gallery to the system crop action, which writes
 * AVATAR_PATH; moditfyHeadImage then uploads that file as Base64. A new birthday comes back
 * through the TimeSelector handle callback and goes to moditfyMobileAndBirthday. Both uploads send
 * the same function code, and on resultcode 0 they write the new value back into the cached
 * UserInfo.
 */
package com.gartatra.lanxietrip.ui.activity.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.UserInfo;
import com.gartatra.lanxietrip.ui.activity.ModitfyNickNameActivity;
import com.gartatra.lanxietrip.ui.activity.ModitfySexActivity;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.edittext.ContainsEmojiEditText;
import com.gartatra.lanxietrip.ui.view.roundedimageview.ImageViewRoundOval;
import com.gartatra.lanxietrip.ui.view.timeselector.TimeSelector;
import com.gartatra.lanxietrip.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class CompleteInfoActivity  extends Activity implements View.OnClickListener,TimeSelector.ResultHandler {
    private final String TAG="CompleteInfoActivity";
    private ImageView back;
    private View head_photo_ll;
    private View nickname_ll;
    private View name_ll;
    private View phone_ll;
    private View birthday_ll;
    private TextView nickname_tv;
    private TextView name_tv;
    private TextView phone_tv;
    private TextView birthday_tv;
    private ImageViewRoundOval user_image;
    private TextView sex_tv;
    private View sex_ll;
    private MyLoadingDialog loadingDialog;
    /**
     * onActivityResult switches on these request codes. The camera code 1 differs from the
     * permission request code 0 used in onSelectCategory.
     */
    private static final int REQUEST_CODE_CAMERA = 1;//拍照
    private static final int REQUEST_CODE_PHOTO = 2;//选取照片
    private static final int REQUEST_CODE_CROP = 3;//裁剪
    private static final int REQUEST_CODE_KITKAT_PHOTO = 4;//高版本选取照片
    /**
     * The camera writes the full photo to this path through EXTRA_OUTPUT, so onActivityResult
     * builds the Uri from the path instead of reading the result Intent.
     */
    private static String IMAGE_PATH = StarTravelApplication.getSDcardPath() + "/user/image.png";//拍照路径
    /**
     * The crop step writes its output here, and moditfyHeadImage decodes the bitmap to upload from
     * this file.
     */
    private static String AVATAR_PATH = StarTravelApplication.getSDcardPath() + "/user/avatar.png";//裁剪输出路径
    /**
     * Bottom sheet with camera, gallery and close choices. initAvatarInfo builds it once, and
     * after that it is only shown or dismissed.
     */
    Dialog myDialog;
    /**
     * Filled from the launch Intent extra that start() sets, defaulting to false.
     */
    boolean isRegister=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_info);
        // initView must run before the first onResume, because setUserData writes into the
        // TextViews that initView looks up.
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate picks up edits made in the nickname and sex
        // screens each time the user comes back.
        setUserData();
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

    /**
     * Each row is an included layout that reuses the ids common_title_tv and common_content_tv, so
     * title and value views are looked up inside their own row rather than on the whole activity.
     */
    private void initView() {
        loadingDialog=new MyLoadingDialog(this);
        isRegister=getIntent().getBooleanExtra("isRegister",false);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        head_photo_ll = findViewById(R.id.head_photo_ll);
        head_photo_ll.setOnClickListener(this);
        ((TextView)head_photo_ll.findViewById(R.id.common_title_tv)).setText("头像");
        user_image = (ImageViewRoundOval) findViewById(R.id.my_user_image);

        nickname_ll = findViewById(R.id.nickname_ll);
        nickname_ll.setOnClickListener(this);
        ((TextView)nickname_ll.findViewById(R.id.common_title_tv)).setText("昵称");
        nickname_tv = (TextView) nickname_ll.findViewById(R.id.common_content_tv);

        name_ll = findViewById(R.id.name_ll);
        name_ll.setOnClickListener(this);
        ((TextView) name_ll.findViewById(R.id.common_title_tv)).setText("真实姓名");
        name_tv = (TextView) name_ll.findViewById(R.id.common_content_tv);

        sex_ll = findViewById(R.id.sex_ll);
        sex_ll.setOnClickListener(this);
        ((TextView) sex_ll.findViewById(R.id.common_title_tv)).setText("性别");
        sex_tv = (TextView) sex_ll.findViewById(R.id.common_content_tv);

        birthday_ll = findViewById(R.id.birthday_ll);
        birthday_ll.setOnClickListener(this);
        ((TextView) birthday_ll.findViewById(R.id.common_title_tv)).setText("生日");
        birthday_tv = (TextView) birthday_ll.findViewById(R.id.common_content_tv);

        phone_ll = findViewById(R.id.phone_ll);
        // The phone row gets no click listener, and its trailing drawable is cleared below, so the
        // number is shown read-only.
        phone_ll.setClickable(false);//去除手机号点击效果
        ((TextView) phone_ll.findViewById(R.id.common_title_tv)).setText("手机号");
        phone_tv = (TextView) phone_ll.findViewById(R.id.common_content_tv);
        phone_tv.setCompoundDrawables(null, null, null, null);

        // The avatar dialog is built here, ahead of time, so a click on the avatar row only has to
        // show it.
        initAvatarInfo();
    }
    /**
     * If no user is cached, nothing is changed and the rows keep their previous text.
     */
    private void setUserData() {
        UserInfo userInfo=UserAccountManager.getInstance().getUserInfo();
        if(null!=userInfo){
            nickname_tv.setText(userInfo.getNickname());
            if(!TextUtils.isEmpty(userInfo.getImage())){
                ImageLoaderManager.getInstance().displayImage(userInfo.getImage(),user_image);
            }
            name_tv.setText(userInfo.getChi_name());
            // Codes map as follows: empty or 2 to the unknown label, 0 to the male text, 1 to the
            // woman label, and -1 to the secret text; any other value leaves the old text. The
            // block after this one handles a stored value that is already a label. For example, 女
            // matches none of the numeric branches and is set there to the woman label.
            String  sex=userInfo.getSex();
            if(TextUtil.isEmpty(sex)||"2".equals(sex)){
                sex_tv.setText(AccConstants.sex.unknow);
            }else{
                if("0".equals(sex)){
                    sex_tv.setText("男");
                }else if("1".equals(sex)){
                    sex_tv.setText(AccConstants.sex.woman);
                }else if("-1".equals(sex)){//保密
                    sex_tv.setText("保密");
                }

            }
            if("男".equals(sex)){
                sex_tv.setText(AccConstants.sex.man);
            }else if("女".equals(sex)){
                sex_tv.setText(AccConstants.sex.woman);
            }
            birthday_tv.setText(userInfo.getBirthday());
            phone_tv.setText(userInfo.getMobile());
        }
    }
    /**
     * 修改头像
     */
    private void initAvatarInfo() {
        //如果文件夹不存在就创建
        File destDir = new File(IMAGE_PATH.substring(0, IMAGE_PATH.lastIndexOf("/")));
        // IMAGE_PATH and AVATAR_PATH share the same /user directory, so creating it once covers
        // both the camera output file and the crop output file.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        // Uses the ActionSheetDialogStyle theme; the window settings at the end of this method
        // place it at the bottom of the screen.
        myDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_user_info_dialog, null);
        myDialog.setContentView(view);
        myDialog.findViewById(R.id.ll_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectCategory();
            }

        });
        myDialog.findViewById(R.id.ll_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches below send the same GET_CONTENT intent and differ only in request
                // code; onActivityResult sends both codes to goCrop.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // 判断系统版本 调用方式不同
                if (Build.VERSION.SDK_INT >= 19) {
                    startActivityForResult(intent, REQUEST_CODE_KITKAT_PHOTO);
                } else {
                    startActivityForResult(intent, REQUEST_CODE_PHOTO);
                }
                myDialog.dismiss();
            }
        });
        myDialog.findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        myDialog.setTitle("选择头像");
        Window dialogWindow = myDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // The dialog width is the display width minus 80 pixels, for example 1000 on a screen 1080
        // pixels wide. lp.y = 0 keeps the dialog flush with the bottom edge.
        int width = m.getDefaultDisplay().getWidth();
        lp.y = 0;
        lp.width = width - 80;
        dialogWindow.setAttributes(lp);
    }
    /**
     * 拍照
     */
    private void takePhoto() {
        // Any exception thrown while starting the camera shows the permission hint toast. The
        // dialog is dismissed whether or not the camera starts.
        try{
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(IMAGE_PATH)));
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }catch (Exception e){
            ToastUtil.show("请到权限管理中心，开启示例应用的拍照权限。");
        }
        myDialog.dismiss();
    }

    /**
     * On API 23 and above the camera permission is checked at runtime. If it is missing, a request
     * with code 0 is sent, and onRequestPermissionsResult calls takePhoto once it is granted.
     * Below API 23 the camera opens directly.
     */
    private void onSelectCategory() {
        if (Build.VERSION.SDK_INT >= 23) {
            //判断拍照权限是否开启
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
            } else {

                takePhoto();
            }
        } else {
            takePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 0, the camera request from onSelectCategory, is handled. An empty grantResults
        // array, which Android returns when the request is interrupted, falls into the denial
        // branch.
        switch (requestCode){
            case 0:
                //如果拍照权限申请成功
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    //打开照相
                    takePhoto();
                }else{
                    Toast.makeText(this,"这一刻你拒绝了我。",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored, so leaving the camera, gallery or crop
        // screen without finishing keeps the current avatar.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:   //调用相机后返回
                    File file = new File(IMAGE_PATH);
                    goCrop(Uri.fromFile(file));
                    break;
                case REQUEST_CODE_PHOTO:  //调用图库后返回
                    // A gallery result carries the Uri of the picked image in its data.
                    goCrop(data.getData());
                    break;
                case REQUEST_CODE_CROP: //调用图片裁剪后返回
                    moditfyHeadImage();
                    break;
                case REQUEST_CODE_KITKAT_PHOTO: //高版本获取图库后返回
                    goCrop(data.getData());
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Asks a crop handler for a square 168 by 168 image written to AVATAR_PATH. The result comes
     * back as REQUEST_CODE_CROP, which leads to moditfyHeadImage.
     */
    private void goCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From API 19 on, the incoming Uri is first turned into a file path with Util.getPath and
        // then wrapped again as a file Uri. The camera's own file Uri also takes this path.
        if (Build.VERSION.SDK_INT >= 19) {
            intent.setDataAndType(Uri.fromFile(new File(Util.getPath(this,uri))), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT,  Uri.fromFile(new File(AVATAR_PATH)));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 168);// 输出图片大小
        intent.putExtra("outputY", 168);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }
    @Override
    public void onClick(View view) {
        // The nickname and real-name rows open the same editor with the current text filled in;
        // the type argument 1 or 2 tells them apart.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.head_photo_ll:
                showDialog();
                break;
            case R.id.nickname_ll:
                ModitfyNickNameActivity.start(this,nickname_tv.getText().toString(),"1");
                break;
            case R.id.name_ll:
                ModitfyNickNameActivity.start(this,name_tv.getText().toString(),"2");
                break;
            case R.id.sex_ll:
                UserInfo userInfo=UserAccountManager.getInstance().getUserInfo();
                // Passes the raw sex code stored in UserInfo, not the label shown in sex_tv.
                ModitfySexActivity.start(this,userInfo.getSex());
                break;
            case R.id.birthday_ll:
                //设置时间范围
                TimeSelector timeSelector = new TimeSelector(this, this, "1917-01-01 00:00",Util.getCurrentTime()+" 00:00");
                timeSelector.setMode(TimeSelector.MODE.YMD);
                timeSelector.show(Util.getCurrentTime(),"00");
                break;
        }
    }
    /**
     * 修改头像api
     */
    private void moditfyHeadImage() {
        // The crop file is decoded only when the avatar view already holds a drawable; otherwise
        // the request is sent without an image parameter.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) user_image.getDrawable();
        Bitmap bgBmap = null;
        if (bitmapDrawable != null) {
            bgBmap = BitmapFactory.decodeFile(AVATAR_PATH);
        }

        loadingDialog.showLoadingDialog("提交中...");
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // The loading dialog is dismissed first in both callbacks, so it closes even when
                // reading the response throws.
                loadingDialog.dismiss();
                try {
                    // Only resultcode 0 counts as success. Any other code closes the loading
                    // dialog and shows no message.
                    if ("0".equals(response.getString("resultcode"))) {
                        ToastUtil.show("保存成功");
                        Gson gson=new Gson();
                        // The response is parsed as a UserInfo only to read its image field. That
                        // field is copied onto the cached UserInfo, so the other cached fields
                        // stay as they are, and setUserData then shows the new avatar.
                        UserInfo userInfo=gson.fromJson(response.toString(),UserInfo.class);
                        UserInfo userinfoChange=UserAccountManager.getInstance().getUserInfo();
                        userinfoChange.setImage(userInfo.getImage());
                        if(null!=userInfo){
                            UserAccountManager.getInstance().setUserInfo(userinfoChange);
                        }
                        setUserData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("提交失败："+ e);
                }
            }

            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
                ToastUtil.show("提交失败："+ msg);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_USER_COMPLETE_INFO);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        if (bgBmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The bitmap is encoded again as PNG; PNG is lossless and ignores the quality value of
            // 100. The bytes are sent as Base64 text in the JSON body.
            bgBmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            String image = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            httpRequest.addJSONParams("image", image);
        }
        httpRequest.start();
    }
    private void showDialog(){
        myDialog.show();
    }

    // 日期选择回调
    @Override
    public void handle(String time) {
        // time is expected as a date, a space, then a time. Only the part before the first space
        // is used, so 1990-05-20 00:00 becomes 1990-05-20.
        if(time!=null) {
            Calendar today = Calendar.getInstance();
            String[] str = time.split(" ");
            String birthday_temp = birthday_tv.getText().toString();
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date=simpleDateFormat.parse(str[0]);
                // Dates after the current moment are rejected. Today's date parses to midnight,
                // which is not after now, so today is accepted.
                if (date.after(today.getTime())) {
                    ToastUtil.show("不能设置此日期");
                } else {
                    birthday_tv.setText(str[0]);
                    birthday_tv.setGravity(Gravity.RIGHT);

                    // The server is called only when the new date differs from the text shown
                    // before, so choosing the same date again sends nothing.
                    if (!birthday_temp.equals(str[0])) {
                        moditfyMobileAndBirthday("", str[0]);
                    }
                }
            } catch (ParseException e) {

                // A date that cannot be parsed leaves the row unchanged and shows the user
                // nothing.
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加更新手机号和生日
     * @param mobile
     * @param birthday
     */
    private void moditfyMobileAndBirthday(final String mobile, final String birthday) {
        // Callers pass an empty string for the field they are not changing. Both keys are still
        // sent, and on success only the non-empty values are written into the cached UserInfo.
        loadingDialog.showLoadingDialog("提交中...");
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismiss();
                try {
                    // Unlike the avatar upload, success here does not call setUserData, because
                    // the caller has already put the new text in the row.
                    if ("0".equals(response.getString("resultcode"))) {
                        ToastUtil.show("保存成功");
                        UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
                        if(!TextUtil.isEmpty(mobile)) {
                            userInfo.setMobile(mobile);
                        }
                        if(!TextUtil.isEmpty(birthday)) {
                            userInfo.setBirthday(birthday);
                        }
                        if(null!=userInfo){
                            UserAccountManager.getInstance().setUserInfo(userInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("提交失败："+ e);
                }
            }

            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
                ToastUtil.show("提交失败："+ msg);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_USER_COMPLETE_INFO);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("mobile", mobile);
        httpRequest.addJSONParams("birthday", birthday);
        httpRequest.start();
    }

    /**
     * Bottom input dialog for the phone number, filled with the number currently shown. Confirming
     * a non-empty value updates the row. The number is sent, with an empty birthday, only if it
     * differs from the number shown when the dialog opened.
     */
    private void showCommentDailog() {
        // 自定义对话框
        final AlertDialog dialog = new AlertDialog.Builder(CompleteInfoActivity.this, R.style.AppTheme).create();
        View love_popup_window = View.inflate(this, R.layout.tag_popup_bottom, null);
        final String mobile_temp = phone_tv.getText().toString();
        final ContainsEmojiEditText input_et= (ContainsEmojiEditText) love_popup_window.findViewById(R.id.input_et);
        input_et.setText(phone_tv.getText().toString());
        Window mWindow = dialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
        mWindow.setContentView(love_popup_window);

        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Keeps the soft keyboard visible while the dialog is open.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        // getAttributes returns the window's own attributes object, so lp and params are the same
        // object. The dim flag and the 0.5 amount therefore reach the window through
        // setAttributes(params). Assigning flags replaces all other flags with FLAG_DIM_BEHIND.
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        mWindow.setAttributes(params);
        // 取消按钮响应事件
        TextView cancel = (TextView) love_popup_window.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView sure = (TextView) love_popup_window.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String inputTag = input_et.getText().toString();
                if (TextUtil.isEmpty(inputTag) || "".equals(inputTag)) {
                    ToastUtil.show("请输入手机号");
                } else {
                    phone_tv.setText(inputTag);
                    dialog.dismiss();
                    if (!mobile_temp.equals(inputTag)) {
                        moditfyMobileAndBirthday(inputTag, "");
                    }
                }
            }
        });
    }
    /**
     * Launch helper. isRegister travels as an Intent extra and initView reads it back, with false
     * as the default.
     */
    public static void start(Context context,boolean isRegister){
        Intent intent = new Intent(context, CompleteInfoActivity.class);
        intent.putExtra("isRegister",isRegister);
        context.startActivity(intent);
    }
}
