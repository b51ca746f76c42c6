/*
 * Lists airports, showing each one's Chinese name, IATA code, and country and city. Each row also
 * hands its letter view and position to showLetter. Rows are recycled through a holder kept as the
 * view tag, and each bind sets a new click listener that passes that row's airport to sendClick.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.AirPortInfo;

import java.util.List;

/**
 * 机场列表，按城市拼音首字母分组；点中一行向handler发送what=1，obj为该机场
 */
public class AirPortAdapter extends LetterListAdapter<AirPortInfo> {


    public AirPortAdapter(Context context, List<AirPortInfo> list, Handler handler) {
        super(context, list, handler);
    }

    @Override
    protected String getSortLetters(AirPortInfo info) {
        return info.getSortLetters();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            // The holder is created only for a freshly inflated row and stored as its tag, so a
            // recycled convertView from this method already carries one.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_airport, null);
            holderView = new HolderView(convertView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        final AirPortInfo info = list.get(position);
        showLetter(holderView.item_letter, position);
        holderView.item_name.setText(info.getName_cn());
        holderView.item_iata.setText(info.getIata());
        // Country and city are joined by one space; a null part is printed as the word null.
        holderView.item_city.setText(info.getCountry() + " " + info.getCity());
        // The listener is replaced on every bind because a recycled row would otherwise keep
        // reporting the airport from its earlier position.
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
        TextView item_iata;
        TextView item_city;

        public HolderView(View view) {
            item_letter = (TextView) view.findViewById(R.id.item_airport_letter);
            item_layout = view.findViewById(R.id.item_airport_layout);
            item_name = (TextView) view.findViewById(R.id.item_airport_name);
            item_iata = (TextView) view.findViewById(R.id.item_airport_iata);
            item_city = (TextView) view.findViewById(R.id.item_airport_city);
            view.setTag(this);
        }
    }
}
