/*
 * Parses the reply with fastjson and builds the text from its Battery and Status fields; null
 * input or any parse error gives an empty string.
 */
package app.main.status;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;

/**
 * Turns a sensor's InquiryStatus reply into the short status text shown under it in the list
 * (battery level and alarm state when the reply has them).
 */
public class StatusParser {

    public String parse(String json) {
        if (json == null) {
            return "";
        }
        try {
            JSONObject root = JSON.parseObject(json);
            if (root == null) {
                return "";
            }
            // Fields are read from the object named by the reply's Name key, else from
            // InquiryStatus, else from the top level. Example:
            // {"Name":"S","S":{"Battery":80,"Status":1}} gives the Battery text, ": 80%", two
            // spaces, then the Alarm text.
            JSONObject body = root;
            String name = root.getString("Name");
            if (name != null && root.getJSONObject(name) != null) {
                body = root.getJSONObject(name);
            } else if (root.getJSONObject("InquiryStatus") != null) {
                body = root.getJSONObject("InquiryStatus");
            }
            StringBuilder sb = new StringBuilder();
            if (body.containsKey("Battery")) {
                sb.append(FunSDK.TS("Battery")).append(": ").append(body.getIntValue("Battery")).append("%");
            }
            if (body.containsKey("Status")) {
                if (sb.length() > 0) {
                    sb.append("  ");
                }
                // Status 0 reads as Normal, and any other value reads as Alarm.
                sb.append(FunSDK.TS(body.getIntValue("Status") == 0 ? "Normal" : "Alarm"));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
