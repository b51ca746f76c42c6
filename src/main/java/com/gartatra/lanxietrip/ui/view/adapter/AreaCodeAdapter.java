/*
 * Lists country dialling codes, each row showing the Chinese country name and the code. Each row
 * also hands its letter view and position to showLetter. Rows reuse a holder stored as the view
 * tag, and every bind sets a new click listener that passes that row's entry to sendClick.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.AreaCodeInfo;

import java.util.List;

/**
 * 国家区号列表，按国家拼音首字母分组；点中一行向handler发送what=1，obj为该区号
 */
public class AreaCodeAdapter extends LetterListAdapter<AreaCodeInfo> {


    public AreaCodeAdapter(Context context, List<AreaCodeInfo> list, Handler handler) {
        super(context, list, handler);
    }

    @Override
    protected String getSortLetters(AreaCodeInfo info) {
        return info.getSortLetters();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            // The holder is built only when a row is inflated and is tagged onto it, which is why
            // the recycled branch can read it back with getTag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_area_code, null);
            holderView = new HolderView(convertView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        final AreaCodeInfo info = list.get(position);
        showLetter(holderView.item_letter, position);
        holderView.item_country.setText(info.getCountry_cn());
        // The plus sign is added here, so a stored code of 86 reads +86.
        holderView.item_code.setText("+" + info.getArea_code());
        // Rebound on every bind so a recycled row reports the entry now at its position.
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
        TextView item_country;
        TextView item_code;

        public HolderView(View view) {
            item_letter = (TextView) view.findViewById(R.id.item_area_code_letter);
            item_layout = view.findViewById(R.id.item_area_code_layout);
            item_country = (TextView) view.findViewById(R.id.item_area_code_country);
            item_code = (TextView) view.findViewById(R.id.item_area_code_code);
            view.setTag(this);
        }
    }
}
