// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class HandleConfigData<T> {
    private T obj;

    public static String getFullName(String name, int channel) {
        return channel < 0 ? name : name + ".[" + channel + "]";
    }

    public static String getSendData(String name, String sessionId, Object obj) {
        JSONObject json = new JSONObject(true);
        json.put("Name", name);
        json.put("SessionID", sessionId);
        json.put(name, obj);
        return JSON.toJSONString(json);
    }

    public static String getSendData(String name, Object obj) {
        return getSendData(name, "0x08", obj);
    }

    public static boolean getDataRet(String json) {
        try {
            JSONObject o = JSON.parseObject(json);
            return o != null && o.getIntValue("Ret") == 100;
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public boolean getDataObj(String json, Class<?> cls) {
        obj = null;
        if (json == null || cls == null) {
            return false;
        }
        try {
            Object parsed = JSON.parse(json);
            Object value = parsed;
            if (parsed instanceof JSONObject) {
                JSONObject o = (JSONObject) parsed;
                String name = o.getString("Name");
                if (name != null && o.containsKey(name)) {
                    value = o.get(name);
                }
            }
            if (value instanceof JSONArray) {
                obj = (T) ((JSONArray) value).toJavaList(cls);
            } else if (value instanceof JSONObject) {
                obj = (T) ((JSONObject) value).toJavaObject(cls);
            } else if (value != null) {
                obj = (T) JSON.parseObject(JSON.toJSONString(value), cls);
            }
            return obj != null;
        } catch (Exception e) {
            return false;
        }
    }

    public T getObj() {
        return obj;
    }
}
