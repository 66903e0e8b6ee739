/*
 * Turns the TimeSection grid of an alarm bean into one TimeItem per column after the first, and
 * lists their times, marking closed ones. A tap chains two time pickers for start and end, and a
 * long press toggles the section. Every change goes through updateTime, which writes the item back
 * into the bean's TimeSection and redraws by rebuilding the dialog from the bean.
 */
package app.main.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;

import com.lib.FunSDK;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.entity.TimeItem;

import java.util.Locale;

/**
 * Lists the alarm's time sections (entries 1.. of EventHandler.TimeSection) and edits them: a
 * tap sets start and end, a long press switches the section on or off. Changes are written into
 * the alarm bean; the host saves the bean.
 */
public class AlarmTimeDialog {
    public boolean silent;
    public Activity activity;
    public AlertDialog dialog;
    public AlarmInfoBean handler;
    public TimeItem[] items = new TimeItem[0];

    public AlarmTimeDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(AlarmInfoBean alarmInfo) {
        this.handler = alarmInfo;
        // When silent, no dialog opens but the bean is still kept, so updateTime keeps writing
        // into it.
        if (silent || alarmInfo == null || alarmInfo.EventHandler.TimeSection == null) {
            return;
        }
        items = readItems(alarmInfo.EventHandler.TimeSection);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(FunSDK.TS("Alarm_Time"))
                .setItems(labels(), (d, which) -> editTime(which))
                .setNegativeButton(FunSDK.TS("ok"), null)
                .create();
        dialog.show();
        dialog.getListView().setOnItemLongClickListener((parent, view, position, id) -> {
            TimeItem item = items[position];
            item.setOpen(!item.isOpen());
            updateTime(position, item);
            return true;
        });
    }

    private static TimeItem[] readItems(String[][] sections) {
        // Rows are indexed by day and column 0 is skipped. The column count comes from row 0: a
        // row of 4 entries gives 3 sections.
        int n = sections.length > 0 && sections[0] != null ? sections[0].length - 1 : 0;
        TimeItem[] result = new TimeItem[Math.max(0, n)];
        for (int s = 0; s < result.length; s++) {
            TimeItem item = new TimeItem();
            int mask = 0;
            String time = "00:00:00-24:00:00";
            for (int d = 0; d < sections.length; d++) {
                // Null or short rows are skipped for this section.
                String v = sections[d] == null || sections[d].length <= s + 1 ? null : sections[d][s + 1];
                if (v == null) {
                    continue;
                }
                // Example: "1 08:00:00-18:00:00" yields the time "08:00:00-18:00:00", and its
                // leading 1 sets bit d. The time kept is the one from the last day row that has an
                // entry.
                String[] parts = v.trim().split(" ");
                if (parts.length > 1) {
                    time = parts[1];
                }
                if (v.startsWith("1")) {
                    mask |= 1 << d;
                }
            }
            item.setTime(time);
            // When no day is marked, the item is stored closed with mask 0x7F, which has the seven
            // low bits set.
            item.setWeekMask(mask == 0 ? 0x7F : mask);
            item.setOpen(mask != 0);
            result[s] = item;
        }
        return result;
    }

    private String[] labels() {
        String[] l = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            l[i] = items[i].getTime() + (items[i].isOpen() ? "" : " (" + FunSDK.TS("close") + ")");
        }
        return l;
    }

    private void editTime(int position) {
        TimeItem item = items[position];
        String[] range = item.getTime().split("-");
        int sh = parse(range, 0, 0);
        int sm = parse(range, 0, 1);
        // The end picker is opened from the start picker's callback, so both values are captured.
        // The end defaults are parsed from the old range.
        new TimePickerDialog(activity, (v, h1, m1) -> {
            int eh = parse(range, 1, 0);
            int em = parse(range, 1, 1);
            new TimePickerDialog(activity, (v2, h2, m2) -> {
                // Locale.ENGLISH keeps the digits ASCII, and the seconds are always 00. Example:
                // 8:05 to 17:30 gives "08:05:00-17:30:00". Nothing checks that the end comes after
                // the start.
                item.setTime(String.format(Locale.ENGLISH, "%02d:%02d:00-%02d:%02d:00", h1, m1, h2, m2));
                item.setOpen(true);
                updateTime(position, item);
            }, eh, em, true).show();
        }, sh, sm, true).show();
    }

    private static int parse(String[] range, int part, int field) {
        try {
            // An hour of 24 wraps to 0, as in "24:00:00". A missing part or a non-number gives 0.
            return Integer.parseInt(range[part].split(":")[field]) % (field == 0 ? 24 : 60);
        } catch (Exception e) {
            return 0;
        }
    }

    public void updateTime(int position, TimeItem timeItem) {
        if (position < 0 || position >= items.length || timeItem == null) {
            return;
        }
        items[position] = timeItem;
        if (handler != null) {
            // The +1 matches the column offset used in readItems.
            timeItem.setTimeSection(position + 1, handler.EventHandler.TimeSection);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // show rebuilds the items from the bean, so edits only appear because they were
            // written into it above. With a null handler, show returns without opening a dialog.
            show(handler);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void release() {
        dismiss();
        dialog = null;
    }
}
