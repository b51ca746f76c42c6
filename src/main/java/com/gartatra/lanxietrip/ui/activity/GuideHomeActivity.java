/*
 * Shows a guide's profile page: a header with avatar, name, half-step star rating, hometown and a
 * horizontal photo album, above a list of comments, with a title bar that fades in as the list
 * scrolls. initView wires the views and starts initData, which posts one request. On a resultcode
 * of "0", paraJson refills the shared comment and album lists and calls initHead to rebuild the
 * header. The ContentLayout switches between the content and load-failed layers, and its reload
 * callback runs initData again. onScroll derives a scroll offset from the first visible row and
 * maps it to the title bar's white alpha.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.GuideHomeInfo;
import com.gartatra.lanxietrip.model.GuidePhotoInfo;
import com.gartatra.lanxietrip.model.IndexPlayInfo;
import com.gartatra.lanxietrip.model.RecommendInfo;
import com.gartatra.lanxietrip.ui.view.CircleImageView;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.RatingBar;
import com.gartatra.lanxietrip.ui.view.adapter.GuideHomeAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.GuideHomeAlbumAdapter;
import com.gartatra.lanxietrip.ui.view.listview.HorizontalListViews;
import com.gartatra.lanxietrip.ui.view.listview.LanxieListview;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 导游详情
 */
public class GuideHomeActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {
    private final String TAG = "GuideHomeActivity";
    /**
     * Filled by Gson from the whole response object in paraJson; initHead reads it, so it stays
     * null until the first successful parse.
     */
    GuideHomeInfo guideHomeInfo;
    private ImageView back;

    private ContentLayout guide_home_content;
    private View head;
    private LanxieListview guide_home_list;
    private RelativeLayout guide_home_title_layout;

    private LinearLayout album_layout;
    private HorizontalListViews guide_home_album;
    /**
     * Comment entries shared with homeAdapter by reference; paraJson clears and refills this same
     * list rather than replacing it, so the adapter sees new data after notifyDataSetChanged.
     */
    List<RecommendInfo> list = new ArrayList<>();
    GuideHomeAdapter homeAdapter;
    /**
     * Album groups, each holding its own list of image URLs; shared with albumAdapter by reference
     * in the same way.
     */
    List<GuidePhotoInfo> albumList = new ArrayList<>();
    GuideHomeAlbumAdapter albumAdapter;
    private View guide_home_title_line;
    IndexPlayInfo guide_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_home);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        // Set by start under the key "info"; the cast matches the Serializable extra put there.
        guide_info = (IndexPlayInfo) getIntent().getSerializableExtra("info");
        initView();
    }

    private void initView() {
        guide_home_content = (ContentLayout) findViewById(R.id.guide_home_content);
        //重新加载
        guide_home_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                // Reload from the failed layer reissues the same request; paraJson clears both
                // lists first, so a retry does not duplicate entries.
                initData();
            }
        });

        initData();
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        guide_home_title_layout = (RelativeLayout) findViewById(R.id.guide_home_title_layout);
        guide_home_title_line = findViewById(R.id.guide_home_title_line);
        guide_home_list = (LanxieListview) findViewById(R.id.guide_home_list);
        guide_home_list.setOnScrollListener(this);
        homeAdapter = new GuideHomeAdapter(this, list);
        guide_home_list.setAdapter(homeAdapter);
        //禁止分隔线
        guide_home_list.setDividerHeight(0);
    }

    /**
     * Must run only after guideHomeInfo is parsed. Each call removes any previous header view
     * and inflates and adds a new one.
     */
    private void initHead() {
        // The header is rebuilt on every successful load, so the old one is removed first;
        // otherwise each reload would stack another header above the comments.
        if (head != null) {
            guide_home_list.removeHeaderView(head);
        }
        head = LayoutInflater.from(this).inflate(R.layout.item_guide_home_head, null);
        guide_home_list.addHeaderView(head);
        CircleImageView head_image = (CircleImageView) head.findViewById(R.id.guide_home_head_image);

        if (!TextUtils.isEmpty(guideHomeInfo.getImage())) {
            ImageLoaderManager.getInstance().displayImage(guideHomeInfo.getImage(), head_image);
        }

        TextView head_name = (TextView) head.findViewById(R.id.guide_home_head_name);
        head_name.setText(guideHomeInfo.getGuide_name());
        // The server star value is halved for this bar, so "9" shows as 4.5 stars;
        // Float.parseFloat throws on a null or non-numeric value, which propagates out of paraJson
        // to onSuccess and shows the load-failed layer.
        RatingBar guide_home_ratingbar = (RatingBar)head.findViewById(R.id.guide_home_ratingbar);
        //设置不可点击
        guide_home_ratingbar.setClickable(false);
        //设置星级
        guide_home_ratingbar.setStar(Float.parseFloat(guideHomeInfo.getStar())/2);
        //设置步伐
        guide_home_ratingbar.setStepSize(RatingBar.StepSize.Half);
        // The bar is set not clickable, and any reported rating change is only echoed as a toast.
        guide_home_ratingbar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                ToastUtil.show(ratingCount+"");
            }
        });
        TextView head_distance = (TextView) head.findViewById(R.id.guide_home_head_distance);
        head_distance.setText(" "+guideHomeInfo.getHometown());
        album_layout = (LinearLayout) head.findViewById(R.id.album_layout);
        // Hidden by default; paraJson makes it visible only when at least one album group was
        // parsed.
        album_layout.setVisibility(View.GONE);
        guide_home_album = (HorizontalListViews) head.findViewById(R.id.guide_home_album);
        albumAdapter = new GuideHomeAlbumAdapter(this, albumList);
        guide_home_album.setAdapter(albumAdapter);
        guide_home_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens the tapped group's full image list at index 0 with its description; the
                // ArrayList cast holds for lists set in paraJson, which are ArrayLists.
                PictureViewActivity.start(GuideHomeActivity.this, (ArrayList<String>) albumList.get(i).getList(), albumList.get(i).getDescription(), 0);
            }
        });
    }

    private void initData() {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {

                try {
                    // Only a resultcode of "0" counts as success; any other code, a missing key or
                    // an exception from parsing falls through to the load-failed layer below.
                    if ("0".equals(object.getString("resultcode"))) {
                        //解析数据
                        paraJson(object);
                        guide_home_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                        // Returning here keeps the success path from reaching the failure layer
                        // set after the try block.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                guide_home_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }

            @Override
            public void onFailure(String msg) {
                guide_home_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUCTION_GUIDE_HOME);
        httpRequest.addJSONParams("guide_account", "");
        // The current user is identified by the name held in UserAccountManager.
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.start();
    }

    /**
     * Both "comments" and "images" are required. getJSONArray throws when either is absent, and
     * entries added before the throw stay in the lists. The lists are cleared before each parse.
     */
    private void paraJson(JSONObject object) throws Exception {
        Gson gson = new Gson();
        list.clear();
        albumList.clear();
        // Notifies right after clearing so the views stop showing the old rows before parsing
        // refills the lists.
        homeAdapter.notifyDataSetChanged();
        // albumAdapter is created in initHead, so it is still null on the first load.
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
        //导游信息
        guideHomeInfo = gson.fromJson(object.toString(), GuideHomeInfo.class);
        //评论
        RecommendInfo info;
        JSONArray array = object.getJSONArray("comments");
        for (int i=0; i<array.length(); i++){
            info = gson.fromJson(array.getJSONObject(i).toString(), RecommendInfo.class);
            list.add(info);
        }
        //获取相册
        GuidePhotoInfo photoInfo;
        JSONArray photo_array = object.getJSONArray("images");
        for (int i = 0; i<photo_array.length(); i++) {
            photoInfo = gson.fromJson(photo_array.getJSONObject(i).toString(), GuidePhotoInfo.class);
            // Each album entry has its own nested "images" array of strings, copied by hand into a
            // list and set on the Gson-built object; a missing nested array throws and aborts the
            // parse.
            JSONArray images = photo_array.getJSONObject(i).getJSONArray("images");
            List<String> imagesList = new ArrayList<>();
            for (int index = 0; index < images.length(); index++) {
                imagesList.add(images.getString(index));
            }
            photoInfo.setList(imagesList);
            albumList.add(photoInfo);
        }
        // initHead runs after both lists are filled so the new albumAdapter is built over the
        // populated albumList.
        initHead();
        homeAdapter.notifyDataSetChanged();
        // album_layout belongs to the header just built, which starts it hidden.
        if (albumList.size()>0) {
            album_layout.setVisibility(View.VISIBLE);
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobUtils.onPageStart("GuideHomeActivity");

        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd("GuideHomeActivity");
        MobUtils.onPause(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // Once the header has scrolled off the top, the bar is fully opaque without measuring the
        // offset.
        if (guide_home_list.getFirstVisiblePosition() >= 1) {
            setTitleBg(255);
        } else {
            int scrollY = getScrollY();
            // Offsets over 200 are fully opaque; for 1 to 200 the alpha equals the offset itself,
            // since dividing by 255 and multiplying by 255 cancel, so an offset of 120 gives alpha
            // 120 and the alpha jumps to 255 just past 200.
            if (scrollY > 200) {
                setTitleBg(255);
            } else if (scrollY <= 0) {
                setTitleBg(0);
            } else if (scrollY <= 200 && scrollY > 0) {
                float scale = (float) scrollY / 255;
                float alpha = (255 * scale);
                setTitleBg(alpha);
            }
        }
    }
    private void setTitleBg(float alpha) {
        guide_home_title_layout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
        // The divider line shows only at full opacity, so it appears together with the solid bar.
        if (alpha == 255) {
            guide_home_title_line.setVisibility(View.VISIBLE);
        } else {
            guide_home_title_line.setVisibility(View.GONE);
        }
    }

    private int getScrollY() {
        // With the first visible position at 0, this first visible child is the header.
        View c = guide_home_list.getChildAt(0);//这是获取ListView可见的第几项，这里是指第1项
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = guide_home_list.getFirstVisiblePosition();//这是获取ListView的第几项
        int top = c.getTop();
        // top is zero or negative as the row scrolls up, so a top of -120 at position 0 gives 120;
        // at later positions each earlier row is counted as the first visible child's height.
        return -top + firstVisiblePosition * c.getHeight();
    }

    /**
     * info travels as a Serializable extra under the key that onCreate reads back.
     */
    public static void start(Context context, IndexPlayInfo info) {
        Intent intent = new Intent(context, GuideHomeActivity.class);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }

}
