package app.alarm.model;

import com.app.alarm.media.adapter.AlarmItem;

/**
 * A picture or video entry of the media grids.
 */
public class AlarmPicItemImpl extends AlarmItem {

    public AlarmPicItemImpl(String path) {
        super(path);
    }
}
