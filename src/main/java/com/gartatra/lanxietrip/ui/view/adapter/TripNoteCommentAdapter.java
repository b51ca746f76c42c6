/*
 * Binds comment records into list rows showing an avatar, nickname, date and comment text. getView
 * reuses recycled rows through HolderView, whose constructor looks up the child views and stores
 * itself as the row's tag. It then sets each field from the record at that position. A comment
 * with a subtitle is shown as a reply, with its prefix and the subtitle each given a separate
 * color.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.model.TripNoteCommentInfo;
import com.gartatra.lanxietrip.ui.view.roundedimageview.ImageViewRoundOval;
import com.gartatra.lanxietrip.ui.view.timeselector.Utils.TextUtil;

import java.util.List;

public class TripNoteCommentAdapter extends BaseAdapter {
    private Context context;
    private List<TripNoteCommentInfo> list;

    public TripNoteCommentAdapter(Context context, List<TripNoteCommentInfo> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView ;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_trip_note_comment_list, null);
            holderView = new HolderView(convertView);
        } else {
            // This works because the HolderView constructor tagged the row when it was first
            // inflated.
            holderView = (HolderView) convertView.getTag();
        }

        TripNoteCommentInfo info = list.get(position);

        String image = info.getImage();
        // Without an image URL the avatar gets default_bg directly, so a recycled row never keeps
        // the previous commenter's picture.
        if (!TextUtils.isEmpty(image)) {
            ImageLoaderManager.getInstance().displayImage(image, holderView.head_iv);
        } else {
            holderView.head_iv.setImageResource(R.mipmap.default_bg);
        }
        holderView.head_iv.setType(0);

        holderView.username.setText(info.getNickname());

        holderView.date.setText(info.getIndate());

        String subtitle = info.getSubtitle();
        // The reply branch rebuilds the whole text as a new SpannableString, so no spans carry
        // over from a recycled row.
        if(TextUtil.isEmpty(subtitle)){
            holderView.comment_content.setText(info.getComment());
        }else{
            SpannableString ss = new SpannableString("回复了" + info.getSubtitle() + ":" + info.getComment());
            // Span ends are exclusive character offsets, and the three-character prefix covers 0
            // to 3. With the subtitle "Tom", the text is the prefix, then "Tom:", then the
            // comment. Characters 0 to 3 get #282828 and 3 to 6 get #ff5d1e. The colon and the
            // comment keep the TextView's own color.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#282828")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5d1e")), 3, 3 + info.getSubtitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holderView.comment_content.setText(ss);
        }

        return convertView;
    }

    class HolderView {
        ImageViewRoundOval head_iv;
        TextView username;
        TextView date;
        TextView comment_content;
        public HolderView(View view) {
            head_iv = (ImageViewRoundOval) view.findViewById(R.id.head_iv);
            username = (TextView) view.findViewById(R.id.username);
            date = (TextView) view.findViewById(R.id.date);
            comment_content = (TextView) view.findViewById(R.id.comment_content);
            // Tagging the row here is what lets getView's else branch recover this holder from a
            // recycled view.
            view.setTag(this);
        }
    }

}
