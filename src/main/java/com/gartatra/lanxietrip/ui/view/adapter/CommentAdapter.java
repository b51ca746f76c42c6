/*
 * Binds guide comments to list rows that show text, date, nickname and up to nine attached images
 * in a horizontal strip. For each row, getView gathers the non-empty image URLs from the nine
 * image fields. If none remain it hides the strip; otherwise it gives the strip a fresh
 * GuideCommentlImageAdapter. Tapping an image turns that row's URLs into PhotoDataBean entries,
 * serializes them to JSON with GsonImpl and opens PhotoViewActivity at the tapped image. The
 * context must be a GuideDetailActivity, because the click handler casts it.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.CommentInfo;
import com.gartatra.lanxietrip.ui.activity.GuideDetailActivity;
import com.gartatra.lanxietrip.ui.activity.PhotoViewActivity;
import com.gartatra.lanxietrip.ui.tabtwo.model.PhotoDataBean;
import com.gartatra.lanxietrip.ui.tabtwo.util.GsonImpl;
import com.gartatra.lanxietrip.ui.view.listview.HorizontalListViews;
import com.gartatra.lanxietrip.ui.view.timeselector.Utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Context context;
    private List<CommentInfo> list;
    private List<PhotoDataBean> photoList = new ArrayList<>();

    public CommentAdapter(Context context, List<CommentInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView view;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_guide_comment_layout, null, true);
            view = new HolderView(convertView);
        } else {
            view = (HolderView) convertView.getTag();
        }

        final CommentInfo bean = list.get(position);
        view.comment_content.setText(bean.getComment());
        // Keeps only the text before the first space, so a value of the form "day time" shows just
        // its day part; a value with no space is shown whole.
        view.comment_date.setText(bean.getIndate().split(" ")[0]);
        view.nickname.setText(bean.getNick_name());

        // Built fresh on each bind and captured by the click listener, so each row's listener sees
        // only that row's images.
        final List<String> commentImageList = new ArrayList<>();
        addCommentImage(commentImageList, bean.getImg1());
        addCommentImage(commentImageList, bean.getImg2());
        addCommentImage(commentImageList, bean.getImg3());
        addCommentImage(commentImageList, bean.getImg4());
        addCommentImage(commentImageList, bean.getImg5());
        addCommentImage(commentImageList, bean.getImg6());
        addCommentImage(commentImageList, bean.getImg7());
        addCommentImage(commentImageList, bean.getImg8());
        addCommentImage(commentImageList, bean.getImg9());

        // Visibility is set in both branches, so a recycled row that had images does not keep
        // showing the strip for a comment without any.
        if (commentImageList.size() == 0) {
            view.comment_image.setVisibility(View.GONE);
        } else {
            view.comment_image.setVisibility(View.VISIBLE);
            GuideCommentlImageAdapter bimapListAdapter = new GuideCommentlImageAdapter(context, commentImageList);
            view.comment_image.setAdapter(bimapListAdapter);

            view.comment_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int comment_position, long l) {

                    // photoList is one field shared by all rows, so it is cleared and refilled on
                    // each tap and then holds only the tapped comment's images.
                    photoList.clear();
                    for (int i = 0; i < commentImageList.size(); i++) {
                        PhotoDataBean dataBean = new PhotoDataBean();
                        // The same URL fills both the large and the small image field.
                        dataBean.setBimg(commentImageList.get(i));
                        dataBean.setSimg(commentImageList.get(i));
                        photoList.add(dataBean);

                    }

                    String content = GsonImpl.get().toJson(photoList);
                    // The tapped position is passed one-based, so tapping the first image passes
                    // 1. The image count is passed as a string.
                    PhotoViewActivity.start((GuideDetailActivity) context, content, comment_position + 1, photoList.size() + "", "1");

                }
            });
        }

        return convertView;
    }

    /**
     * Adds the URL only when TextUtil.isEmpty does not report it empty, so gaps between fields
     * close up. Images in fields 1 and 4 give a two-item list, and tapping the second opens index
     * 2.
     */
    private void addCommentImage(List<String> commentimgList, String img) {
        if (!TextUtil.isEmpty(img)) {
            commentimgList.add(img);
        }
    }

    /**
     * 管理item实例类
     */
    class HolderView {
        TextView comment_title;
        TextView comment_date;
        ImageView ratingbar;
        TextView comment_content;
        TextView nickname;
        private HorizontalListViews comment_image;

        public HolderView(View view) {
            comment_title = (TextView) view.findViewById(R.id.comment_title);
            comment_date = (TextView) view.findViewById(R.id.comment_date);
            ratingbar = (ImageView) view.findViewById(R.id.ratingbar);
            comment_content = (TextView) view.findViewById(R.id.comment_content);
            nickname = (TextView) view.findViewById(R.id.nickname);
            comment_image = (HorizontalListViews) view.findViewById(R.id.comment_image);
            view.setTag(this);
        }
    }

}
