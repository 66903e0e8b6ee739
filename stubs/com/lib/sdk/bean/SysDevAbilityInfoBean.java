// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The cloud abilities of one device: config keys such as "net.cellular.support" and their values. */
public class SysDevAbilityInfoBean {
    private final String devId;
    private final HashMap<String, Object> configs = new HashMap<>();
    private String[] requested = new String[0];

    public SysDevAbilityInfoBean(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    /** The request for FunSDK.SysGetDevAbilitySetFromServer: {"sn":..,"caps":[..],"appType":..,"lan":..}. */
    public String getSendJson(Context context, String... caps) {
        requested = caps == null ? new String[0] : caps;
        JSONObject o = new JSONObject(true);
        o.put("sn", devId);
        JSONArray a = new JSONArray();
        for (String c : requested) {
            a.add(c);
        }
        o.put("caps", a);
        o.put("appType", context == null ? "" : context.getPackageName());
        o.put("lan", Locale.getDefault().getLanguage());
        return o.toJSONString();
    }

    /** Adds the keys of a server reply: either {"caps":{key:value,..}} or {key:value,..}. */
    public boolean parseJson(String json) {
        try {
            JSONObject o = JSON.parseObject(json);
            if (o == null) {
                return false;
            }
            JSONObject caps = o.get("caps") instanceof JSONObject ? o.getJSONObject("caps") : o;
            for (Map.Entry<String, Object> e : caps.entrySet()) {
                if (!"sn".equals(e.getKey())) {
                    Object v = e.getValue();
                    configs.put(e.getKey(), v instanceof Number ? v.toString() : v);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public Map<String, Object> isConfigSupports() {
        return configs;
    }

    /** Whether every config of the last request is supported (false when none was asked). */
    public boolean isConfigSupport() {
        if (requested.length == 0) {
            return false;
        }
        for (String c : requested) {
            if (!isConfigSupport(c.endsWith(".support") ? c : c + ".support", false)) {
                return false;
            }
        }
        return true;
    }

    public boolean isConfigSupport(String key, boolean defValue) {
        Object v = configs.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() > 0;
        }
        if (v instanceof String) {
            return "true".equalsIgnoreCase((String) v) || "1".equals(v);
        }
        return defValue;
    }

    public Object getConfig(String key, Object defValue) {
        Object v = configs.get(key);
        return v == null ? defValue : v;
    }

    public int getLocalFlowState() {
        return (int) number(configs.get("net.cellular.localflowstate"));
    }

    public static float getUsedFlow(SysDevAbilityInfoBean info) {
        return info == null ? 0 : getUsedFlow(info.configs);
    }

    public static float getUsedFlow(Map<String, Object> map) {
        return map == null ? 0 : number(map.get("net.cellular.used"));
    }

    public static float getTotalFlow(SysDevAbilityInfoBean info) {
        return info == null ? 0 : getTotalFlow(info.configs);
    }

    public static float getTotalFlow(Map<String, Object> map) {
        return map == null ? 0 : number(map.get("net.cellular.storagespace"));
    }

    private static float number(Object v) {
        if (v instanceof Number) {
            return ((Number) v).floatValue();
        }
        try {
            return v == null ? 0 : Float.parseFloat(v.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
