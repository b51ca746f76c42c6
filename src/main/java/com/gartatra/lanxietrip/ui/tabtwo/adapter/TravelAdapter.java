/*
 * Binds a list of StepInfo entries into ListView rows showing a title, a cover image and a round
 * user avatar. A row's views are looked up once and kept on the row as its tag. On later calls
 * they are reused, and only their contents are set again.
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
import com.gartatra.lanxietrip.model.StepInfo;
import com.gartatra.lanxietrip.ui.view.CircleImageView;

import java.util.List;

public class TravelAdapter extends BaseAdapter {
    /**
     * Holds the holder from the most recent getView call, either new or taken from a recycled
     * row's tag.
     */
    ViewHoldler viewHoldler = null;
    private Context context;
    private List<StepInfo> datas;
    private ImageLoaderManager imageLoaderManager ;
    public TravelAdapter(Context context, List<StepInfo> datas) {
        this.context = context;
        this.datas = datas;
        imageLoaderManager = ImageLoaderManager.getInstance();

    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without adding the row, which the ListView adds itself.
            view = LayoutInflater.from(context).inflate(R.layout.find_classical_travel_item, viewGroup, false);
            viewHoldler = new ViewHoldler(view);
            viewHoldler.title = (TextView) view.findViewById(R.id.find_travel_title_tv);
            viewHoldler.icon_iv = (CircleImageView) view.findViewById(R.id.find_travel_icon_iv);
            viewHoldler.travel_iv = (ImageView) view.findViewById(R.id.find_travel_iv);
            view.setTag(viewHoldler);
        } else {
            viewHoldler = (ViewHoldler) view.getTag();
        }
        StepInfo findClassiTravelModel = datas.get(i);
        viewHoldler.title.setText(findClassiTravelModel.getTitle());
        // The cover and the avatar each pass their own default image resource to getImageOptions:
        // default_bg for the cover and default_user_icon for the avatar.
        imageLoaderManager.displayImage(findClassiTravelModel.getImage(),viewHoldler.travel_iv,ImageLoaderManager.getImageOptions(R.mipmap.default_bg));
        imageLoaderManager.displayImage(findClassiTravelModel.getUser_img(),viewHoldler.icon_iv,ImageLoaderManager.getImageOptions(R.mipmap.default_user_icon));
        viewHoldler.title.setText(findClassiTravelModel.getTitle());
        return view;
    }

    class ViewHoldler {
        private TextView title;
        private CircleImageView icon_iv;
        private ImageView travel_iv;

        /**
         * Finds the row's title, avatar and cover views from the inflated layout.
         */
        public ViewHoldler(View view) {
            title = (TextView) view.findViewById(R.id.find_travel_title_tv);
            icon_iv = (CircleImageView) view.findViewById(R.id.find_travel_icon_iv);
            travel_iv = (ImageView) view.findViewById(R.id.find_travel_iv);
        }
    }
}
