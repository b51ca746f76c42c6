/*
 * Holds the trip planner's working lists (stops, cities, days, points of interest and booked days)
 * in one lazily created instance that callers share, and turns a stop list into a per-day JSON
 * array. Getters return the live lists, so changes made through them are seen by every other
 * caller; setters replace the whole reference. The position helpers and strokeParserJson both
 * group stops by comparing each StrokeInfo's getTime() value with a day string.
 */
package com.gartatra.lanxietrip.control;

import android.text.TextUtils;

import com.gartatra.lanxietrip.model.BookedDayInfo;
import com.gartatra.lanxietrip.model.StrokeInfo;
import com.gartatra.lanxietrip.ui.tabtwo.model.CommonPoiBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class:StrokeManager
 * Description: 行程相关缓存管理
 */

public class StrokeManager {

    private static final String TAG = StrokeManager.class.getSimpleName();


    /**
     * Created on the first getInstance call; the null check there has no locking.
     */
    private static StrokeManager strokeManager = null;

    /**
     * Each list starts empty rather than null; only a setter passing null makes it null.
     */
    private List<StrokeInfo> strokeList = new ArrayList<>();
    private List<String> cityList = new ArrayList<>();
    private List<String> daysList = new ArrayList<>();
    private List<CommonPoiBean.DataBean> poiList = new ArrayList<>();
    private List<BookedDayInfo> bookedDayInfoList = new ArrayList<>();

    public List<StrokeInfo> getStrokeList() {
        return strokeList;
    }

    public void setStrokeList(List<StrokeInfo> strokeList) {
        this.strokeList = strokeList;
    }

    public List<String> getCityList() {
        return cityList;
    }

    public void setCityList(List<String> cityList) {
        this.cityList = cityList;
    }

    public List<String> getDaysList() {
        return daysList;
    }

    public void setDaysList(List<String> daysList) {
        this.daysList = daysList;
    }

    public List<CommonPoiBean.DataBean> getPoiList() {
        return poiList;
    }

    public void setPoiList(List<CommonPoiBean.DataBean> poiList) {
        this.poiList = poiList;
    }

    public List<BookedDayInfo> getBookedDayInfoList() {
        return bookedDayInfoList;
    }

    public void setBookedDayInfoList(List<BookedDayInfo> bookedDayInfoList) {
        this.bookedDayInfoList = bookedDayInfoList;
    }

    public static StrokeManager getInstance(){
        if(strokeManager == null){
            strokeManager = new StrokeManager();
        }
        return strokeManager;
    }

    /**
     * 获得行程某一天最后的位置
     */
    public int getLastDayPosition(List<StrokeInfo> list, String day) {
        // Scans the whole list and keeps the last match. Example: times [A, B, B, C] with day B
        // give 2. No match returns 0, the same as a match at index 0, and a null day throws.
        int lastPosition = 0;
        for (int i = 0; i < list.size(); i++) {
            String time = list.get(i).getTime();
            if (day.equals(time)) {
                lastPosition = i;
            }
        }
        return lastPosition;
    }

    /**
     * 获得行程某一天开始位置
     */
    public int getLastDayFirstPosition(List<StrokeInfo> list, String day) {
        // Stops at the first match. Example: times [A, B, B, C] with day B give 1; no match also
        // returns 0.
        int lastPosition = 0;
        for (int i = 0; i < list.size(); i++) {
            String time = list.get(i).getTime();
            if (day.equals(time)) {
                lastPosition = i;
                break;
            }
        }
        return lastPosition;
    }

    public JSONArray strokeParserJson(List<StrokeInfo> list, List<String> dayList,List<String> cityList) throws Exception {
        JSONArray allday = new JSONArray();
        for (int i = 0; i < dayList.size(); i++) {
            String oneday = dayList.get(i); // 日期
            JSONObject day_obj = new JSONObject();
            // dayNumber is 1-based and stored as a string, so the third day gets "3".
            day_obj.put("dayNumber", "" + (i+1));
            day_obj.put("days", oneday);
            // Stays empty when no stop falls on this day, so citys is written as an empty string.
            String city = "";
            JSONArray onedayArray = new JSONArray();
            for (int j = 0; j < list.size(); j++) {
                StrokeInfo s = list.get(j);
                if (oneday.equals(s.getTime())) {
                    // Overwritten for every matching stop, so the day's city comes from its last
                    // matching stop, even one that the isDrag check below leaves out of pois.
                    city = s.getCity();
                    for (int k = 0; k < cityList.size(); k++) {
                        // Each listed name contained in the city replaces it, and later entries
                        // are tested against the replaced value. Example: city "North Bay" with
                        // list ["North Bay", "Bay"] ends as "Bay".
                        if (city.contains(cityList.get(k))) {
                            city = cityList.get(k);
                        }
                    }
                    JSONObject strokeObj = new JSONObject();
                    // Only stops with isDrag set are emitted as pois.
                    if (s.isDrag()) {
                        // A type of 0 is written as an empty string and any other value as its
                        // decimal text; the text fields below turn null or empty into "".
                        strokeObj.put("type", s.getType() == 0 ? "" : s.getType() + "");// (type)
                        strokeObj.put("yw_time", TextUtils.isEmpty(s.getYw_time()) ? "" : s.getYw_time());// (yw_time)
                        strokeObj.put("name", TextUtils.isEmpty(s.getName()) ? "" : s.getName());// (name)名字
                        strokeObj.put("name_en", TextUtils.isEmpty(s.getName_en()) ? "" : s.getName_en());// (name_en)英文名字
                        strokeObj.put("lat", TextUtils.isEmpty(s.getLat()) ? "" : s.getLat());// (lat)
                        strokeObj.put("lng", TextUtils.isEmpty(s.getLng()) ? "" : s.getLng());// (lng)
                        strokeObj.put("remark", TextUtils.isEmpty(s.getRemark()) ? "" : s.getRemark());// (remark)
                        strokeObj.put("poi_key", TextUtils.isEmpty(s.getPoikey()) ? "" : s.getPoikey());// (poikey)
                        onedayArray.put(strokeObj);
                    }
                }
            }
            day_obj.put("citys", city);
            day_obj.put("pois", onedayArray);
            allday.put(day_obj);
        }
        return allday;
    }

}
