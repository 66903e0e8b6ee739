// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean.cloudmedia;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CloudMediaDatesBean {
    public HashMap<Object, Boolean> parseJson(String json) {
        HashMap<Object, Boolean> map = new HashMap<>();
        List<CloudDate> dates = parseJsonV2(json);
        if (dates != null) {
            SimpleDateFormat key = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            for (CloudDate date : dates) {
                Date d = CloudMediaFileInfoBean.parse(date.getTime());
                if (d != null) {
                    map.put(key.format(d), true);
                }
            }
        }
        return map;
    }

    public List<CloudDate> parseJsonV2(String json) {
        try {
            JSONObject root = JSON.parseObject(json);
            JSONArray dates = root == null ? null : root.getJSONArray("dates");
            return dates == null ? null : dates.toJavaList(CloudDate.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static class CloudDate {
        private String time;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
