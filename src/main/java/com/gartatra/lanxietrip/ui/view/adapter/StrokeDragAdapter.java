/*
 * Feeds a ListView with a flat trip list in which each StrokeInfo is either a day header or, when
 * isDrag() is true, a draggable place row, and the two kinds use two view types so recycled rows
 * keep one layout each. getView inflates one shared layout, caches its child views in a StrokeDay
 * holder, then hands off to setStrokeData for headers or setStrokeDragData for places, which show
 * or hide the header and item sections. Header buttons carry a small StrokeInfo tag holding city,
 * time and row index, and onClick routes them by view id to the AddEventClick listener set through
 * setAddEventClick. Place rows read the next row's coordinates to show the distance to it.
 * setNotifyDataSetChanged swaps the list and raises the isUpdate flag, which callers read and
 * reset through isUpdate and setUpdate.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.control.TravelConstants;
import com.gartatra.lanxietrip.model.StrokeInfo;
import com.gartatra.lanxietrip.utils.DLog;
import com.gartatra.lanxietrip.utils.DistanceUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.List;

public class StrokeDragAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<StrokeInfo> list;
    private LayoutInflater inflater;

    private static final String TAG = "StrokeDragAdapter";
    /**
     * Row index of the last header whose add button was tapped, taken from the button's tag in
     * clickAddDay or clickAddPOI.
     */
    private int selectPosition = 0;
    /**
     * Raised by setNotifyDataSetChanged; nothing in this class lowers it, so callers reset it
     * through setUpdate.
     */
    private boolean isUpdate = false;

    private int enterType = 0;//为2时隐藏添加天按钮

    public StrokeDragAdapter(Context context, List<StrokeInfo> list, int enterType) {
        this.context = context;
        this.list = list;
        this.enterType = enterType;
        inflater = LayoutInflater.from(context);
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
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
    public int getItemViewType(int position) {
        //定义多不同的View去显示Item
        DLog.e(TAG, "" + position);
        // A position equal to the list size is pulled back to the last row so the lookup below
        // stays in range; e.g. with 4 rows, position 4 is typed like row 3.
        if (position == list.size()) {
            position = position - 1;
        }
        // Place rows are type 1 and day headers type 0; this must agree with getViewTypeCount
        // returning 2 so ListView hands a recycled view only to a row of the same kind.
        if (list.get(position).isDrag()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        StrokeInfo info = list.get(i);
        boolean isDrag = info.isDrag();
        StrokeDay strokeday = null;
        // A new row inflates the shared layout and caches every child under the slide_drag_tag
        // key; a reused row only fetches that holder, since both row kinds use the same layout and
        // the setters switch sections on and off.
        if (view == null) {
            strokeday = new StrokeDay();
            view = inflater.inflate(R.layout.item_stroke_day, null);
            strokeday.stroke_day_title_layout = (LinearLayout) view.findViewById(R.id.stroke_day_title_layout);
            strokeday.item_stroke_day = (TextView) view.findViewById(R.id.item_stroke_day);
            strokeday.item_stroke_day_time = (TextView) view.findViewById(R.id.item_stroke_day_time);
            strokeday.item_stroke_day_city = (TextView) view.findViewById(R.id.item_stroke_day_city);
            strokeday.item_stroke_day_add = (ImageView) view.findViewById(R.id.item_stroke_day_add);
            strokeday.item_stroke_add_poi = (RelativeLayout) view.findViewById(R.id.item_stroke_add_poi);
            strokeday.stroke_day_item_layout = (LinearLayout) view.findViewById(R.id.stroke_day_item_layout);
            strokeday.day_item_poitype = (ImageView) view.findViewById(R.id.day_item_poitype);
            strokeday.day_item_image = (ImageView) view.findViewById(R.id.day_item_image);
            strokeday.day_item_name = (TextView) view.findViewById(R.id.day_item_name);
            strokeday.day_item_distance_layout = (LinearLayout) view.findViewById(R.id.day_item_distance_layout);
            strokeday.day_item_distance = (TextView) view.findViewById(R.id.day_item_distance);
            strokeday.day_item_remark = (TextView) view.findViewById(R.id.day_item_remark);
            view.setTag(R.id.slide_drag_tag, strokeday);
            // The row kind is stored under its own tag key only when the view is first inflated;
            // with two view types a reused view comes back for a row of the same kind.
            if (isDrag) {
                view.setTag(R.id.slide_drag_tag_is_drag, true);
            } else {
                view.setTag(R.id.slide_drag_tag_is_drag, false);
            }
        } else {
            strokeday = (StrokeDay) view.getTag(R.id.slide_drag_tag);
        }
        if (isDrag) {
            setStrokeDragData(strokeday, info, i);
        } else {
            setStrokeData(strokeday, info, i);
        }
        return view;
    }

    /**
     * Replaces the backing list reference rather than copying it, so later changes to infos show
     * on the next redraw, and raises isUpdate before asking the list to redraw.
     */
    public void setNotifyDataSetChanged(List<StrokeInfo> infos) {
        list = infos;
        isUpdate = true;
        notifyDataSetChanged();
    }

    /**
     * Fills a day-header row: shows the title section, hides the place section, and shows the
     * add-POI button only when this is the last row or the next row has a different time. Example:
     * rows with times T1, T1, T2 give hidden on row 0, shown on row 1 (next is T2) and shown on
     * row 2 (last row).
     */
    private void setStrokeData(final StrokeDay strokeday, final StrokeInfo info, final int position) {
        if (strokeday != null) {
            strokeday.stroke_day_title_layout.setVisibility(View.VISIBLE);
            if (position == list.size() - 1) {
                strokeday.item_stroke_add_poi.setVisibility(View.VISIBLE);
            } else if (position < list.size() - 1) {
                //当该天只有一条poi时允许添加POI，大于一条poi时则不允许添加
                StrokeInfo str = list.get(position + 1);
                if (info.getTime().equals(str.getTime())) {
                    strokeday.item_stroke_add_poi.setVisibility(View.GONE);
                } else {
                    strokeday.item_stroke_add_poi.setVisibility(View.VISIBLE);
                }
            }
            strokeday.stroke_day_item_layout.setVisibility(View.GONE);
            strokeday.item_stroke_day.setText("D" + info.getDay());
            // Shows the time text without its first five characters, so getTime() must have at
            // least five characters or substring throws.
            strokeday.item_stroke_day_time.setText(info.getTime().substring(5, info.getTime().length()));
            strokeday.item_stroke_day_city.setText(info.getCity());
            // The button tag is a fresh StrokeInfo, not the row's own item, carrying city, time
            // and the row index in id; clickAddDay and clickAddPOI read these back.
            StrokeInfo str = new StrokeInfo();
            str.setCity(info.getCity());//传递城市
            str.setTime(info.getTime());//传递时间
            str.setId(position);//传递所点击当前天下标
            // Both buttons share this adapter as their listener; onClick tells them apart by view
            // id.
            strokeday.item_stroke_day_add.setOnClickListener(this);
            strokeday.item_stroke_day_add.setTag(str);
            strokeday.item_stroke_add_poi.setOnClickListener(this);
            strokeday.item_stroke_add_poi.setTag(str);

            // Set on every bind so a recycled header never keeps the other visibility.
            if (enterType == 2) {
                strokeday.item_stroke_day_add.setVisibility(View.GONE);
            } else {
                strokeday.item_stroke_day_add.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills a place row: hides the header and add-POI parts, picks a type icon, loads the picture,
     * shows the distance to the next row, then sets the name and remark.
     */
    private void setStrokeDragData(final StrokeDay strokeday, final StrokeInfo info, final int position) {
        if (strokeday != null) {
            strokeday.stroke_day_title_layout.setVisibility(View.GONE);
            strokeday.item_stroke_add_poi.setVisibility(View.GONE);
            strokeday.stroke_day_item_layout.setVisibility(View.VISIBLE);

            // A type other than these five leaves the icon from whatever row this view showed
            // before.
            if (info.getType() == TravelConstants.POI_DININGROOM) {
                strokeday.day_item_poitype.setImageResource(R.mipmap.stroke_destination_ct_small_icon);
            } else if (info.getType() == TravelConstants.POI_SCENIC) {
                strokeday.day_item_poitype.setImageResource(R.mipmap.stroke_destination_jd_small_icon);
            } else if (info.getType() == TravelConstants.POI_SHOPPING) {
                strokeday.day_item_poitype.setImageResource(R.mipmap.stroke_destination_gw_small_icon);
            } else if (info.getType() == TravelConstants.POI_HOTEL) {
                strokeday.day_item_poitype.setImageResource(R.mipmap.stroke_destination_zs_small_icon);
            } else if (info.getType() == TravelConstants.POI_AMUSEMENT) {
                strokeday.day_item_poitype.setImageResource(R.mipmap.stroke_destination_yl_small_icon);
            }

            // Empty or non-http image values get the default list icon; http values load through
            // ImageLoaderManager, showing grey while loading and the default icon on failure.
            if (TextUtils.isEmpty(info.getImage())) {
                strokeday.day_item_image.setImageResource(R.mipmap.stroke_item_list_icon);
            } else {
                if (info.getImage().startsWith("http")) {
                    ImageLoaderManager.getInstance().displayImage(info.getImage(), strokeday.day_item_image, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            strokeday.day_item_image.setImageResource(R.color.LightGrey);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            strokeday.day_item_image.setImageResource(R.mipmap.stroke_item_list_icon);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            strokeday.day_item_image.setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                } else {
                    strokeday.day_item_image.setImageResource(R.mipmap.stroke_item_list_icon);
                }
            }

            // Distance is only shown between this row and the next one, so the last row always
            // hides it.
            if (position != list.size() - 1) {
                final String strlat = info.getLat();
                final String strlng = info.getLng();
                StrokeInfo info2 = list.get(position + 1);
                final String strlat2 = info2.getLat();
                final String strlng2 = info2.getLng();
                // All four coordinate strings must be non-empty and must not be the zero text
                // "0E-8", otherwise the distance line is hidden.
                if (!TextUtils.isEmpty(strlat) && !TextUtils.isEmpty(strlng)
                        && !TextUtils.isEmpty(strlat2) && !TextUtils.isEmpty(strlng2)
                        && !"0E-8".equals(strlat) && !"0E-8".equals(strlng)
                        && !"0E-8".equals(strlat2) && !"0E-8".equals(strlng2)) {
                    // Parsed with Double.parseDouble, so non-numeric coordinate text throws
                    // NumberFormatException here.
                    Double longitude = Double.parseDouble(strlng);
                    Double latitude = Double.parseDouble(strlat);
                    Double longitude2 = Double.parseDouble(strlng2);
                    Double latitude2 = Double.parseDouble(strlat2);
                    Double d = DistanceUtils.getDistance(longitude, latitude, longitude2, latitude2);
                    // The result of getDistance is divided by 1000 and labelled in kilometres, so
                    // it is read as metres; e.g. 1234.1 becomes 1.2341 and formatDouble3 rounds it
                    // up to "1.24".
                    strokeday.day_item_distance.setText("  距离" + formatDouble3(d / 1000) + "千米");
                    strokeday.day_item_distance_layout.setVisibility(View.VISIBLE);
                    // The listener captures the raw coordinate strings and parses them again when
                    // tapped, passing both points to DistanceUtils.openGoogleMaps.
                    strokeday.day_item_distance.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DistanceUtils.openGoogleMaps(context
                                    , Double.parseDouble(strlng)
                                    , Double.parseDouble(strlat)
                                    , Double.parseDouble(strlng2)
                                    , Double.parseDouble(strlat2)
                            );
                        }
                    });
                } else {
                    strokeday.day_item_distance_layout.setVisibility(View.GONE);
                }
            } else {
                strokeday.day_item_distance_layout.setVisibility(View.GONE);
            }

            // getName wins over getName_en; when both are empty the text from a previous row
            // stays.
            if (!TextUtils.isEmpty(info.getName())) {
                strokeday.day_item_name.setText(info.getName());
            } else if (!TextUtils.isEmpty(info.getName_en())) {
                strokeday.day_item_name.setText(info.getName_en());
            }

            // The remark joins getYw_time plus a space, then getRemark; only a remark gives just
            // the remark, only the first part gives it with a trailing space, and neither hides
            // the view.
            String rmk = "";
            if (!TextUtils.isEmpty(info.getYw_time())) {
                rmk += (info.getYw_time() + " ");
            }
            if (!TextUtils.isEmpty(info.getRemark())) {
                rmk += (info.getRemark());
            }
            if (TextUtils.isEmpty(rmk)) {
                strokeday.day_item_remark.setVisibility(View.GONE);
            } else {
                strokeday.day_item_remark.setVisibility(View.VISIBLE);
                strokeday.day_item_remark.setText(rmk);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Matching on view id works because setStrokeData registers this listener only on the two
        // buttons listed here.
        switch (v.getId()) {
            case R.id.item_stroke_day_add:
                clickAddDay(v);
                break;
            case R.id.item_stroke_add_poi:
                clickAddPOI(v);
                break;
        }
    }

    /**
     * Uses the default locale, at most two decimals and rounding away from zero: 0.001 gives
     * "0.01", and 1234.5 can gain a grouping separator such as "1,234.5".
     */
    public String formatDouble3(double d) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        nf.setRoundingMode(RoundingMode.UP);
        return nf.format(d);
    }

    /**
     * Reads the tag set in setStrokeData, remembers its index in selectPosition, and forwards
     * index, time and city to the listener's onClick if a listener is set.
     */
    private void clickAddDay(View v) {
        StrokeInfo info = (StrokeInfo) v.getTag();
        String time = info.getTime();
        selectPosition = info.getId();
        if (addEventClick != null)
            addEventClick.onClick(selectPosition, time, info.getCity());
    }

    /**
     * Works like clickAddDay but calls onAddPoiClick on the listener.
     */
    private void clickAddPOI(View v) {
        StrokeInfo info = (StrokeInfo) v.getTag();
        String time = info.getTime();
        selectPosition = info.getId();
        if (addEventClick != null)
            addEventClick.onAddPoiClick(selectPosition, time, info.getCity());
    }

    AddEventClick addEventClick = null;

    public void setAddEventClick(AddEventClick eventClick) {
        addEventClick = eventClick;
    }

    /**
     * Callback for the two header buttons; selectid is the tapped header's row index in the
     * current list.
     */
    public interface AddEventClick {
        void onClick(int selectid, String time, String city);

        void onAddPoiClick(int selectid, String time, String city);
    }

    /**
     * Holder for one inflated item_stroke_day row; the first six fields belong to the header part
     * and the rest to the place part.
     */
    class StrokeDay {
        LinearLayout stroke_day_title_layout;
        TextView item_stroke_day;
        TextView item_stroke_day_time;
        TextView item_stroke_day_city;
        ImageView item_stroke_day_add;
        RelativeLayout item_stroke_add_poi;

        LinearLayout stroke_day_item_layout;
        ImageView day_item_poitype;//类型
        ImageView day_item_image;//图片
        TextView day_item_name;//名称
        LinearLayout day_item_distance_layout;
        TextView day_item_distance;//距离
        TextView day_item_remark;//备注
    }
}
