/*
 * Builds scenic spot lists for display and keeps them in step with the shared spot list held by
 * the StrokeManager singleton. getScenicSpotList flags each incoming spot by whether a spot with
 * the same key is already in that shared list. addPoi and removePoi change the shared list itself,
 * so later flagging reflects those edits.
 */
package com.gartatra.lanxietrip.ui.tabtwo.util;

import com.gartatra.lanxietrip.control.StrokeManager;
import com.gartatra.lanxietrip.ui.tabtwo.model.CommonPoiBean;

import java.util.ArrayList;
import java.util.List;

public class CommonPoiListUtil{
    
    /**
     * 设置景点列表
     */
    public static void setScenicSpotList(String startActivityType,CommonPoiBean commonPoiBean,List<CommonPoiBean.DataBean> scenicSpotList){

        // Type "1" copies the data unchanged, "2" copies it with added flags set, and any other
        // value leaves the target list untouched.
        if ("1".equals(startActivityType)){
            scenicSpotList.addAll(commonPoiBean.getData());
        }else if("2".equals(startActivityType)){
            scenicSpotList.addAll(CommonPoiListUtil.getScenicSpotList(commonPoiBean.getData()));
        }
    }

    /**
     * 得到景点列表，并记录已添加的和未添加的景点
     */
    public static ArrayList<CommonPoiBean.DataBean> getScenicSpotList(List<CommonPoiBean.DataBean> scenicSpotList) {

        ArrayList<CommonPoiBean.DataBean> list = new ArrayList<>();

        StrokeManager sm=StrokeManager.getInstance();
        List<CommonPoiBean.DataBean> addPoiList=sm.getPoiList();
        int addPoiListSize=addPoiList.size();

        //景区列表
        for (int i = 0; i < scenicSpotList.size(); i++) {

            //城市景点数据
            CommonPoiBean.DataBean dataBean = scenicSpotList.get(i);

            //已经添加的城市景点
            for(int j=0; j<addPoiListSize; j++){

                CommonPoiBean.DataBean addDataBean=addPoiList.get(j);

                // Each mismatch writes 0, and the first match writes 1 and stops, so the final
                // flag is 1 if any key matches and 0 otherwise. With an empty shared list the loop
                // never runs and the bean keeps its previous flag.
                if (dataBean.getKey().equals(addDataBean.getKey())){
                    dataBean.setIs_add(1);
                    break;
                }else{
                    dataBean.setIs_add(0);
                }
            }

            list.add(dataBean);
        }
        return list;
    }
    
    /**
     * 添加景点
     */
    public static void addPoi(CommonPoiBean.DataBean addDataBean){

        StrokeManager sm=StrokeManager.getInstance();
        List<CommonPoiBean.DataBean> dataBeanList=sm.getPoiList();
        if (addDataBean != null){
            dataBeanList.add(addDataBean);
        }
    }

    /**
     * 删除景点
     */
    public static void removePoi(CommonPoiBean.DataBean removeDataBean){

        StrokeManager sm=StrokeManager.getInstance();
        List<CommonPoiBean.DataBean> dataBeanList=sm.getPoiList();
        for (CommonPoiBean.DataBean dataBean : dataBeanList) {

            if (dataBean.getKey().equals(removeDataBean.getKey())){
                // Breaking right after the remove stops the for-each from advancing over a list it
                // has just changed, and only the first entry with that key is removed.
                dataBeanList.remove(dataBean);
                break;
            }
        }
    }

}
