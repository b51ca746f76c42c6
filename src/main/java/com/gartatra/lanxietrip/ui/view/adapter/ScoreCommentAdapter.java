/*
 * Shows a list of package-name strings as rows, each with an app-store icon and title. A fixed
 * chain of comparisons maps each known package name to a mipmap icon and a label, and every other
 * name gets an empty row. The adapter itself is the click listener for every row's image. It
 * stores the package name as the image's tag, so onClick can read the name back and pass it to the
 * InviteEventClick registered through setInviteEvent. If no listener has been registered, clicks
 * do nothing.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;

import java.util.List;

public class ScoreCommentAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<String> list;
    /**
     * Stays null until setInviteEvent is called, and onClick checks for that.
     */
    InviteEventClick inviteEventClick;

    public ScoreCommentAdapter(Context context, List<String> list){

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

        // A new row inflates its layout and stores a holder as its tag. A recycled row reads the
        // holder back, so findViewById runs once per row view.
        ViewHolder viewHolder = null;
        if (convertView == null){

            convertView = LayoutInflater.from(context).inflate(R.layout.activity_gold_invite_item, null);

            viewHolder = new ViewHolder();

            viewHolder.invite_item_img = (ImageView) convertView.findViewById(R.id.invite_item_img);
            viewHolder.invite_item_title = (TextView) convertView.findViewById(R.id.invite_item_title);

            convertView.setTag(viewHolder);
        }else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each list element is a package name. equals is called on it directly, so a null element
        // would throw a NullPointerException.
        String app = list.get(position);

        // Only the package names listed in this chain get an icon and a title. Any other name gets
        // an empty icon and title.
        if (app.equals("com.gionee.aora.market")){//金立

            viewHolder.invite_item_img.setImageResource(R.mipmap.share_jl);
            viewHolder.invite_item_title.setText("金立软件商店");

        }else if (app.equals("com.tencent.android.qqdownloader")) {//应用宝

            viewHolder.invite_item_img.setImageResource(R.mipmap.share_yyb);
            viewHolder.invite_item_title.setText("应用宝");

        }else if (app.equals("com.xiaomi.market")){//小米

            viewHolder.invite_item_img.setImageResource(R.mipmap.share_xm);
            viewHolder.invite_item_title.setText("小米应用市场");

        }else if (app.equals("com.oppo.market")) {//oppo

            viewHolder.invite_item_img.setImageResource(R.mipmap.share_oppo);
            viewHolder.invite_item_title.setText("OPPO应用市场");

        }else if (app.equals("com.qihoo.appstore")){//360

            viewHolder.invite_item_img.setImageResource(R.mipmap.share_360);
            viewHolder.invite_item_title.setText("360手机助手");

        }else if (app.equals("com.taobao.appcenter")) {//淘宝

            viewHolder.invite_item_img.setImageResource(R.mipmap.share_taobao);
            viewHolder.invite_item_title.setText("淘宝手机助手");

        }else if (app.equals("com.bbk.appstore")) {//vivo

            viewHolder.invite_item_img.setImageResource(R.mipmap.share_vivo);
            viewHolder.invite_item_title.setText("vivo应用市场");

        }else if (app.equals("com.huawei.appmarket")) {//huawei

            viewHolder.invite_item_img.setImageResource(R.mipmap.share_hw);
            viewHolder.invite_item_title.setText("华为应用商店");

        }else if (app.equals("com.meizu.mstore")) {//mz

            viewHolder.invite_item_img.setImageResource(R.mipmap.share_mz);
            viewHolder.invite_item_title.setText("魅族应用市场");

        }else if (app.equals("com.baidu.appsearch")){//baidu

            viewHolder.invite_item_img.setImageResource(R.mipmap.share_bd);
            viewHolder.invite_item_title.setText("百度手机助手");

        }else {

            // The fallback clears the icon and the title, so a recycled row does not keep the
            // previous store's image and name.
            viewHolder.invite_item_img.setImageDrawable(null);
            viewHolder.invite_item_title.setText("");

        }

        // Every bound image gets the package name as its tag, including names that fall into the
        // empty fallback. A click on such a row still reports its name.
        viewHolder.invite_item_img.setTag(app);

        // One listener instance serves every row, so the only thing that tells rows apart on click
        // is the tag set just above.
        viewHolder.invite_item_img.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {

        if (inviteEventClick != null){

            // The tag is always a String set during binding, so toString returns the package name
            // itself.
            inviteEventClick.onClick(v.getTag().toString());
        }
    }

    /**
     * Holds the icon and title views of one row, kept as the row view's tag.
     */
    class ViewHolder{

        ImageView invite_item_img;

        TextView invite_item_title;
    }

    //邀请事件
    public interface InviteEventClick{

        //邀请
        void onClick(String name);

    }
    /**
     * Replaces any earlier listener. Because onClick reads this field at click time, the change
     * applies to rows already on screen without rebinding.
     */
    public void setInviteEvent(InviteEventClick inviteEventClick){

        this.inviteEventClick = inviteEventClick;
    }

}
