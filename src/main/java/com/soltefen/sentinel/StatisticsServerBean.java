/*
 * Wraps StatisticsBean objects in a list, built either by parsing JSON strings or from a single
 * bean.
 */
package com.soltefen.sentinel;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class StatisticsServerBean {
    public boolean debug = false;
    public ArrayList<StatisticsBean> data;
    public StatisticsServerBean(List<String> datas) {
        // Null or empty input leaves data null.
        if (datas == null || datas.size() < 1 ) {
            return ;
        }
        data = new ArrayList<>();
        StatisticsBean bean;
        Gson gson = new Gson();
        try {
            for(int i = 0; i < datas.size(); ++i) {
                bean = gson.fromJson(datas.get(i), StatisticsBean.class);
                data.add(bean);
            }
        } catch (Exception e) {
            Log.e("Sentinel", "统计处理错误");
        }
    }

    public StatisticsServerBean(final StatisticsBean bean) {
        data = new ArrayList<StatisticsBean>() {{
            add(bean);
        }};
    }
}
