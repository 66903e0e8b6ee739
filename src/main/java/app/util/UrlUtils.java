/*
 * Splits a URL into a map: key URL holds the part before ?, each name=value pair after it becomes
 * an entry, and a pair without = is stored under errorParam.
 */
package app.util;

import java.util.HashMap;

public class UrlUtils {

    public static HashMap<String, String> parseUrl(String url) {
        HashMap<String, String> params = new HashMap<>();
        String paramStr = null;

        // Without ?, the whole string serves as both URL and parameter text, so k=v yields URL k=v
        // plus k mapped to v.
        if (url.contains("?")) {
            String[] split = url.split("\\?", -1);
            url = split[0];
            paramStr = split[1];
        } else {
            paramStr = url;
        }

        params.put("URL", url);

        String[] keyValues = paramStr.contains("&") ? paramStr.split("&") : new String[]{paramStr};

        //遍历key-value对,拆分并保存到params中
        for (String pair : keyValues) {
            if (pair.contains("=")) {
                // A limit of 2 keeps later = signs in the value, so a=b=c maps a to b=c.
                String[] key_value = pair.split("=", 2);
                if (key_value.length == 1) {
                    params.put(key_value[0], "");
                } else {
                    params.put(key_value[0], key_value[1]);
                }
            } else {
                params.put("errorParam", pair);
            }
        }
        return params;
    }
}
