/*
 * Backs an AdapterView with one grid row of hot cities followed by one row per entry of the given
 * city list, kept in the list's own order, so row p for p ≥ 1 shows city p - 1. The letter headers
 * and getLetterPosition only make sense if the caller sorts that list by pinyin first. Taps on a
 * grid cell or on a city name go to the OnCityClickListener as the city's Chinese name.
 * onLocateClick is declared in the listener but is never called from this adapter.
 */
package com.gartatra.lanxietrip.ui.tabtwo.citypicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.ui.tabtwo.model.CityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择列表：第0行是热门城市格子，其后是按拼音首字母排好的全部城市，每组第一行显示字母
 */
public class CityListAdapter extends BaseAdapter {

    /**
     * View type indexes must stay below getViewTypeCount's 2, since list recycling keeps one pool
     * per type.
     */
    private static final int TYPE_HOT = 0;
    private static final int TYPE_CITY = 1;

    private Context mContext;
    private List<CityBean.DataBeanXX.DataBeanX.DataBean> mCities;
    private ArrayList<CityBean.DataBeanXX.DataBeanX.DataBean> mHotCities;
    private OnCityClickListener onCityClickListener;

    public interface OnCityClickListener {
        void onCityClick(String name);

        void onLocateClick();
    }

    public CityListAdapter(Context context, List<CityBean.DataBeanXX.DataBeanX.DataBean> cities,
                           ArrayList<CityBean.DataBeanXX.DataBeanX.DataBean> hotCities) {
        this.mContext = context;
        this.mCities = cities;
        this.mHotCities = hotCities;
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.onCityClickListener = listener;
    }

    /**
     * 字母所在的列表位置；"热门"等非字母项回到顶部，没有该字母的城市时为-1
     */
    public int getLetterPosition(String letter) {
        // Anything other than exactly one uppercase Latin letter also lands on row 0, including a
        // lowercase letter.
        if (!letter.matches("[A-Z]")) {
            return 0;
        }
        // Returns the first city with that initial, plus one for the hot row: a first "B" city at
        // index 3 of mCities is row 4.
        for (int i = 0; i < mCities.size(); i++) {
            if (getLetter(mCities.get(i)).equals(letter)) {
                return i + 1;
            }
        }
        return -1;
    }

    private String getLetter(CityBean.DataBeanXX.DataBeanX.DataBean city) {
        // Each city needs a non-empty name_py, because substring(0, 1) throws on an empty string.
        return city.getName_py().substring(0, 1).toUpperCase();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HOT : TYPE_CITY;
    }

    @Override
    public int getCount() {
        // The extra row is the hot grid, so an empty city list still shows one row.
        return mCities.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 returns the whole hot list rather than one city.
        return position == 0 ? mHotCities : mCities.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // The grid is filled only when this row is first inflated, so a recycled hot row keeps
            // the names it was first built with.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city_picker_hot, parent, false);
                List<String> names = new ArrayList<>();
                for (CityBean.DataBeanXX.DataBeanX.DataBean city : mHotCities) {
                    names.add(city.getName_cn());
                }
                GridView gridView = (GridView) convertView.findViewById(R.id.item_city_picker_hot_grid);
                gridView.setAdapter(new ArrayAdapter<>(mContext, R.layout.item_head_grid_text, R.id.item_head_grid_name, names));
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        if (onCityClickListener != null) {
                            // Grid index i matches mHotCities index i, because the names were
                            // added in that same order.
                            onCityClickListener.onCityClick(mHotCities.get(i).getName_cn());
                        }
                    }
                });
            }
            return convertView;
        }
        // City rows are recycled, so the letter's visibility, its text and the click listener are
        // all set again on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city_picker_city, parent, false);
        }
        TextView letter = (TextView) convertView.findViewById(R.id.item_city_picker_letter);
        TextView name = (TextView) convertView.findViewById(R.id.item_city_picker_name);
        final CityBean.DataBeanXX.DataBeanX.DataBean city = mCities.get(position - 1);
        // Row 1 always shows its letter and never reads mCities.get(position - 2). With initials
        // A, A, B on rows 1 to 3, rows 1 and 3 show a letter and row 2 hides it.
        String current = getLetter(city);
        // 每组第一个城市上方显示字母
        if (position == 1 || !current.equals(getLetter(mCities.get(position - 2)))) {
            letter.setVisibility(View.VISIBLE);
            letter.setText(current);
        } else {
            letter.setVisibility(View.GONE);
        }
        name.setText(city.getName_cn());
        // A new listener replaces the one left on a recycled row and captures this row's city.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(city.getName_cn());
                }
            }
        });
        return convertView;
    }
}
