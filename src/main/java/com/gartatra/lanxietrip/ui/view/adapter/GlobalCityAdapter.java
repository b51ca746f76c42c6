/*
 * Lists cities worldwide, each row showing the Chinese city name and the country. Each row also
 * hands its letter view and position to showLetter. Rows reuse a holder stored as the view tag,
 * and every bind sets a new click listener that passes that row's city to sendClick.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.GlobalCityInfo;

import java.util.List;

/**
 * 全球城市列表，按城市拼音首字母分组；点中一行向handler发送what=1，obj为该城市
 */
public class GlobalCityAdapter extends LetterListAdapter<GlobalCityInfo> {


    public GlobalCityAdapter(Context context, List<GlobalCityInfo> list, Handler handler) {
        super(context, list, handler);
    }

    @Override
    protected String getSortLetters(GlobalCityInfo info) {
        return info.getSortLetters();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_global_city, null);
            // The holder exists only on rows inflated here, tagged in its constructor, so the
            // recycled branch reads it back with getTag.
            holderView = new HolderView(convertView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        final GlobalCityInfo info = list.get(position);
        showLetter(holderView.item_letter, position);
        holderView.item_name.setText(info.getCity_cn());
        holderView.item_country.setText(info.getCountry());
        // The listener is replaced on every bind so a recycled row reports the city now at its
        // position, not the one it showed before.
        holderView.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendClick(info);
            }
        });
        return convertView;
    }

    class HolderView {
        TextView item_letter;
        View item_layout;
        TextView item_name;
        TextView item_country;

        public HolderView(View view) {
            item_letter = (TextView) view.findViewById(R.id.item_global_city_letter);
            item_layout = view.findViewById(R.id.item_global_city_layout);
            item_name = (TextView) view.findViewById(R.id.item_global_city_name);
            item_country = (TextView) view.findViewById(R.id.item_global_city_country);
            view.setTag(this);
        }
    }
}
