/*
 * Binds each GlobalCityInfo to a reusable item_global_city_multiple row. The row shows the letter
 * header from the base class's showLetter, the Chinese city name, and the selected colour and
 * check icon driven by is_select. A HolderView kept as the row's tag spares repeated findViewById
 * calls on recycled rows. Taps go first to the base class's sendClick, so a caller picks the
 * Handler path or the listener path by whether it passes a handler to the constructor.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.GlobalCityInfo;

import java.util.List;

/**
 * 多选全球城市列表，按城市拼音首字母分组，选中的城市显示勾。点中一行时，有handler就发送what=1、
 * obj为该城市，否则回调OnCityClickListener(位置)。
 */
public class GlobalCityMultipleAdapter extends LetterListAdapter<GlobalCityInfo> {

    /**
     * Fallback click target that may stay null. It is consulted only when sendClick reports that
     * no handler exists.
     */
    private OnCityClickListener onCityClickListener;

    public interface OnCityClickListener {
        void onCityClick(int position);
    }

    public GlobalCityMultipleAdapter(Context context, List<GlobalCityInfo> list, Handler handler) {
        super(context, list, handler);
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    @Override
    protected String getSortLetters(GlobalCityInfo info) {
        // The base class reads this string for both the section header and getPositionForSection,
        // and it takes charAt(0), so an empty string throws there.
        return info.getSortLetters();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            // The row is inflated with a null parent, so root layout params from the XML are not
            // applied. The new HolderView tags itself onto this view for later reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_global_city_multiple, null);
            holderView = new HolderView(convertView);
        } else {
            // Recycled rows carry a HolderView tag because every row inflated by this method went
            // through the HolderView constructor.
            holderView = (HolderView) convertView.getTag();
        }
        final GlobalCityInfo info = list.get(position);
        showLetter(holderView.item_letter, position);
        holderView.item_name.setText(info.getCity_cn());
        // Both branches set text colour and icon visibility, so a recycled row never keeps the
        // previous city's selected look.
        if (info.is_select()) {
            holderView.item_name.setTextColor(Color.parseColor("#1f93ff"));
            holderView.item_icon.setVisibility(View.VISIBLE);
        } else {
            holderView.item_name.setTextColor(Color.parseColor("#282828"));
            holderView.item_icon.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, so the captured info and position match the row
        // being shown now rather than an earlier occupant of this view.
        holderView.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sendClick(info) && onCityClickListener != null) {
                    onCityClickListener.onCityClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the four child views of one row. The constructor stores itself as the view's tag,
     * which getView relies on when convertView is recycled.
     */
    class HolderView {
        TextView item_letter;
        View item_layout;
        TextView item_name;
        ImageView item_icon;

        public HolderView(View view) {
            item_letter = (TextView) view.findViewById(R.id.item_global_city_multiple_letter);
            item_layout = view.findViewById(R.id.item_global_city_multiple_layout);
            item_name = (TextView) view.findViewById(R.id.item_global_city_multiple_name);
            item_icon = (ImageView) view.findViewById(R.id.item_global_city_multiple_icon);
            view.setTag(this);
        }
    }
}
