/*
 * Splits a list of icon entries into fixed-size pages, one adapter instance per page, each showing
 * page mIndex. The page size is twice the HomePageHeaderColumn integer resource, meaning two rows
 * of columns. Adapter positions are offset by mIndex * mPageSize into the shared list. A click
 * reports that absolute index together with the page index to PoiPositionListener.
 */
package com.gartatra.lanxietrip.ui.tabtwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.listener.PoiPositionListener;
import com.gartatra.lanxietrip.model.DestinationChannelInfo;

import java.util.List;

/**
 * 目的地频道页热门POI adapter
 */
public class PoiAdapter extends BaseAdapter {

    private String TAG = getClass().getSimpleName().toString();
    private List<DestinationChannelInfo.IconBean> mDatas;
    private LayoutInflater mLayoutInflater;
    private ImageLoaderManager imageLoaderManager;

    private ViewHolder vh = null;
    private int mIndex;
    private int mPageSize;
    private PoiPositionListener poiPositionListener;


    public PoiAdapter(Context context, List<DestinationChannelInfo.IconBean> datas, int index, PoiPositionListener poiPositionListener) {
        this.mDatas = datas;
        mLayoutInflater = LayoutInflater.from(context);
        imageLoaderManager = ImageLoaderManager.getInstance();
        this.mIndex = index;
        this.poiPositionListener = poiPositionListener;
        // For example, a column resource of 4 gives pages of 8 icons.
        mPageSize = context.getResources().getInteger(R.integer.HomePageHeaderColumn) * 2;
    }

    @Override
    public int getCount() {
        // A full page is shown while items remain beyond this page; otherwise the page gets what
        // is left. With 19 items and a page size of 8, pages 0 and 1 hold 8 each and page 2 holds
        // 19 - 16 = 3.
        return mDatas.size() > (mIndex + 1) * mPageSize ? mPageSize : mDatas.size() - mIndex * mPageSize;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId both map the page position to the item's index in the whole list.
        return mDatas.get(mIndex * mPageSize + position);
    }


    @Override
    public long getItemId(int position) {
        return mIndex * mPageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_poi_gridview_header, parent, false);
            vh = new ViewHolder();
            vh.tv = (TextView) convertView.findViewById(R.id.textView);
            vh.iv = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // This is the absolute index into mDatas: page 2 at position 1 with a page size of 8 gives
        // 17.
        final int pos = position + mIndex * mPageSize;
        vh.tv.setText(mDatas.get(pos).getTitle());
        imageLoaderManager.displayImage(mDatas.get(pos).getIcon(), vh.iv);

        // The listener is set again on every bind so a recycled cell reports the index of the item
        // it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PoiAdapter.this.poiPositionListener.getSelectPoiPosition(pos, PoiAdapter.this.mIndex);
            }
        });
        return convertView;
    }


    class ViewHolder {
        public TextView tv;
        public ImageView iv;
    }
}
