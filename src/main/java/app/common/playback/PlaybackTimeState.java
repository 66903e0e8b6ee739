package app.common.playback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of the playback time axis: one item per minutesPerItem minutes of the day, with
 * visibleItemCount / 2 blank items at each end so that every time can sit under the centre
 * pointer. Each item holds "data" (its rows of the day's record map, 10 minutes per row) and
 * "time" (its start, "HH:mm").
 */
public class PlaybackTimeState {

    public static final int MINUTES_PER_ROW = 10;
    public static final int ROWS_PER_DAY = 24 * 60 / MINUTES_PER_ROW;

    public List<Map<String, Object>> timeItems = new ArrayList<>();
    public int visibleItemCount = 4;
    public int minutesPerItem = 60;
    public int minuteOfDay;
    public int second;
    public Calendar date = Calendar.getInstance();
    public char[][] records = new char[ROWS_PER_DAY][];

    public PlaybackTimeState() {
        buildItems();
    }

    /**
     * Sets the minutes that one item covers (e.g. 10 or 60) and rebuilds the items.
     */
    public void setDay(int minutes) {
        if (minutes > 0) {
            minutesPerItem = minutes;
        }
        buildItems();
    }

    /**
     * Clears the records and the time under the pointer.
     */
    public void reset() {
        records = new char[ROWS_PER_DAY][];
        minuteOfDay = 0;
        second = 0;
        buildItems();
    }

    public void setRecords(char[][] records) {
        this.records = records == null ? new char[ROWS_PER_DAY][] : records;
        buildItems();
    }

    public char[][] getRecordData() {
        return records;
    }

    public final void buildItems() {
        timeItems.clear();
        int padding = visibleItemCount / 2;
        for (int i = 0; i < padding; i++) {
            timeItems.add(new HashMap<String, Object>());
        }
        int rowsPerItem = Math.max(1, minutesPerItem / MINUTES_PER_ROW);
        for (int start = 0; start < 24 * 60; start += minutesPerItem) {
            char[][] rows = new char[rowsPerItem][];
            int first = start / MINUTES_PER_ROW;
            for (int r = 0; r < rowsPerItem && first + r < records.length; r++) {
                rows[r] = records[first + r];
            }
            Map<String, Object> item = new HashMap<>();
            item.put("data", rows);
            item.put("time", String.format("%02d:%02d", start / 60, start % 60));
            timeItems.add(item);
        }
        for (int i = 0; i < padding; i++) {
            timeItems.add(new HashMap<String, Object>());
        }
    }
}
