/*
 * Orders city entries by the first character of their pinyin name, so sorting a list groups cities
 * by their initial letter.
 */
package com.gartatra.lanxietrip.ui.tabtwo.citypicker;

import com.gartatra.lanxietrip.ui.tabtwo.model.CityBean;

import java.util.Comparator;

/**
 * 城市排序
 */
public class CitySortComparator implements Comparator<CityBean.DataBeanXX.DataBeanX.DataBean> {

    /**
     * 按拼音首字母比较
     *
     * @param lhs
     * @param rhs
     * @return
     */
    @Override
    public int compare(CityBean.DataBeanXX.DataBeanX.DataBean lhs, CityBean.DataBeanXX.DataBeanX.DataBean rhs) {
        // Requires a non-null, non-empty getName_py(). Example: "beijing" vs "shanghai" compares
        // "b" with "s" and returns a negative value, while "beijing" and "baoding" return 0.
        String lhsFirst = lhs.getName_py().substring(0, 1);
        String rhsFirst = rhs.getName_py().substring(0, 1);
        int flag = lhsFirst.compareTo(rhsFirst);

        if (flag == 0) {
            //第一个字母相同
            flag = lhsFirst.compareTo(rhsFirst);
        }
        return flag;
    }
}
