/*
 * Shows search results as rows with a title and a remark. Each occurrence of the current search
 * text in a title is wrapped in a coloured font tag, and the title is rendered through
 * Html.fromHtml. setNotifyDataSetChanged stores a new search string and rebinds the rows, so the
 * highlight follows the latest query.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.SiteSearchInfo;

import java.util.List;

public class SiteSearchAdapter extends BaseAdapter {

    private Context context;
    private List<SiteSearchInfo> list;
    private Handler handler;

    /**
     * Starts empty, so titles show without highlighting until a search string is set.
     */
    private String search = "";

    public SiteSearchAdapter(Context context, List<SiteSearchInfo> list, Handler handler){

        this.context = context;
        this.list = list;
        this.handler = handler;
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

        if (convertView == null){

            convertView = LayoutInflater.from(context).inflate(R.layout.item_site_search_list, null);

            new HolderView(convertView);
        }

        HolderView holderView = (HolderView) convertView.getTag();

        SiteSearchInfo info = list.get(position);

        String title = info.getTitle();

        // String.replace is literal, case-sensitive and replaces every occurrence. For example,
        // title "Lake Park Lake" with search "Lake" becomes two coloured Lake spans around " Park
        // ". Different letter case is not highlighted.
        if (!TextUtils.isEmpty(search)){

            title = title.replace(search, "<font color='#ff5d1e'>"+ search +"</font>");
        }
        // Html.fromHtml is applied even when nothing was replaced, so the title always goes
        // through the HTML parser.
        holderView.item_title.setText(Html.fromHtml(title));

        holderView.item_remark.setText(info.getRemark());

        return convertView;
    }

    /**
     * 更新
     */
    public void setNotifyDataSetChanged(String search) {
        // Passing null or an empty string turns highlighting off, because TextUtils.isEmpty treats
        // both as empty.
        this.search = search;
        notifyDataSetChanged();
    }



    /**
     * Caches the title and remark views and stores itself as the row view's tag.
     */
    class HolderView{

        TextView item_title;
        TextView item_remark;

        public HolderView(View view){

            item_title = (TextView) view.findViewById(R.id.site_search_title);
            item_remark = (TextView) view.findViewById(R.id.site_search_remark);

            view.setTag(this);
        }
    }

}
