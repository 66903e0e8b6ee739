// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelSystemFunction {
    private static final List<String> KEYS = Arrays.asList("IntellAlertAlarm", "LowPowerCameraSupportPir",
            "SupportPIRMicrowaveAlarm", "SupportPeaInHumanPed", "SupportPirTimeSection", "SupportSetVolume");
    private final Map<String, int[]> abilities = new HashMap<>();

    public static boolean isContainAbilityKey(String key) {
        return key != null && KEYS.contains(key);
    }

    public boolean parseJson(String json) {
        abilities.clear();
        try {
            JSONObject root = JSON.parseObject(json);
            if (root == null) {
                return false;
            }
            JSONObject value = root.getJSONObject("ChannelSystemFunction");
            if (value == null) {
                value = root;
            }
            for (String key : value.keySet()) {
                Object o = value.get(key);
                if (o instanceof JSONArray) {
                    JSONArray array = (JSONArray) o;
                    int[] flags = new int[array.size()];
                    for (int i = 0; i < flags.length; i++) {
                        Object item = array.get(i);
                        flags[i] = item instanceof Boolean ? ((Boolean) item ? 1 : 0) : array.getIntValue(i);
                    }
                    abilities.put(key, flags);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isSupport(String key, int channel) {
        int[] flags = abilities.get(key);
        return flags != null && channel >= 0 && channel < flags.length && flags[channel] == 1;
    }

    public int[] getSupportSetVolume() {
        return abilities.get("SupportSetVolume");
    }
}
