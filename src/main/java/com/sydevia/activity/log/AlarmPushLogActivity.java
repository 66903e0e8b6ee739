/*
 * Lists the alarm push subscriptions returned by PushLinkManager for this app, one row per
 * subscription. afterCreate sets up the list and title bar, then loadPushLogs turns each
 * AlarmPushLinkInfo into a map of display strings held in logItems. The inner adapter reads those
 * maps by fixed keys, so the keys written in loadPushLogs and read in getView must match exactly,
 * including "linkEanble".
 */
package com.sydevia.activity.log;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.cloud.flow.PushLinkManager;
import app.ui.BaseActivity2;

import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.AlarmPushLinkInfo;
import com.xmtech.anysee.pro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AlarmPushLogActivity extends BaseActivity2 {

    public ListView listView;

    /**
     * Each map holds the display strings for one row under the keys devId, tokenId, pushType,
     * linkEanble and updateTime; it stays null until loadPushLogs builds it.
     */
    public List<HashMap<String, String>> logItems;

    @Override
    public void onStatusChange(int id) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_alarm_push_log);

        listView = findViewById(R.id.alarm_push_log);

        XTitleBar titleBar = findViewById(R.id.alarm_push_log_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        loadPushLogs();

    }

    /**
     * Rebuilds logItems from scratch and attaches a fresh adapter; listView must already be found,
     * so this runs after setContentView in afterCreate.
     */
    public final void loadPushLogs() {
        List<AlarmPushLinkInfo> alarmPushLinkInfo = PushLinkManager.getPushLinkInfos(this);
        // With no result nothing is built and no adapter is set, so the list stays empty.
        if (alarmPushLinkInfo == null) {
            return;
        }

        logItems = new ArrayList<>();
        for (AlarmPushLinkInfo linkInfo : alarmPushLinkInfo) {

            HashMap<String, String> item = new HashMap<>();

            item.put("devId", linkInfo.getDevId());
            item.put("tokenId", linkInfo.getTokenId());

            // Push types 2, 3 and 4 each get a combined label; any other value, including 0 or an
            // unknown number, falls back to the single sample push label.
            if (linkInfo.getPushType() == 2) {
                item.put("pushType", "示例推送和Google推送");
            } else if (linkInfo.getPushType() == 3) {
                item.put("pushType", "示例推送和华为推送");
            } else if (linkInfo.getPushType() == 4) {
                item.put("pushType", "示例推送和信鸽推送");
            } else {
                item.put("pushType", "示例推送");
            }

            item.put("linkEanble", linkInfo.getIsLink() ? "订阅了" : "没订阅");

            // getTimes is taken as epoch milliseconds and formatted in the device's default time
            // zone, so 0 would show as 1970-01-01 00:00:00 on a UTC device.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(linkInfo.getTimes());

            item.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));

            logItems.add(item);

        }

        listView.setAdapter(new PushLogAdapter());

    }

    public class PushLogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards the window before loadPushLogs has run, reporting zero rows.
            return logItems == null ? 0 : logItems.size();
        }

        @Override
        public Object getItem(int i) {
            return logItems == null ? null : logItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so nothing should rely on item ids to tell rows apart.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Rows are recycled: a new row is inflated and its five fields looked up once, then
            // kept in the view's tag so reused rows skip the lookups.
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_alarm_push_log, null);
                holder = new ViewHolder();

                holder.devIdItem = view.findViewById(R.id.alarm_push_devid);
                holder.tokenIdItem = view.findViewById(R.id.alarm_push_tokenid);
                holder.linkEnableItem = view.findViewById(R.id.alarm_push_link_enable);
                holder.pushTypeItem = view.findViewById(R.id.alarm_push_push_type);
                holder.updateTimeItem = view.findViewById(R.id.alarm_push_update_time);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Every field is reset on each call, so a recycled row never shows values left over
            // from an earlier position.
            holder.devIdItem.setRightText(logItems.get(i).get("devId"));
            holder.tokenIdItem.setRightText(logItems.get(i).get("tokenId"));
            holder.pushTypeItem.setRightText(logItems.get(i).get("pushType"));
            holder.linkEnableItem.setRightText(logItems.get(i).get("linkEanble"));

            holder.updateTimeItem.setRightText(logItems.get(i).get("updateTime"));

            return view;
        }

        public class ViewHolder {
            public ListSelectItem devIdItem;
            public ListSelectItem tokenIdItem;
            public ListSelectItem pushTypeItem;
            public ListSelectItem linkEnableItem;
            public ListSelectItem updateTimeItem;
        }

    }

}
