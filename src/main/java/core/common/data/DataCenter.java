/*
 * Holds one lazily created shared instance whose public fields pass a file record list and a
 * channel between screens. getInstance is synchronized, so concurrent first calls still create a
 * single instance.
 */
package core.common.data;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import java.util.List;

/**
 * Data shared between screens: the records picked for download and the current channel.
 */
public class DataCenter {

    private static DataCenter instance;

    public List<H264_DVR_FILE_DATA> selectedFiles;
    /**
     * There is no setter here; callers assign this public field directly.
     */
    public int channel;

    public static synchronized DataCenter getInstance() {
        if (instance == null) {
            instance = new DataCenter();
        }
        return instance;
    }

    public List<H264_DVR_FILE_DATA> getSelectedFiles() {
        return selectedFiles;
    }

    public void setSelectedFiles(List<H264_DVR_FILE_DATA> selectedFiles) {
        this.selectedFiles = selectedFiles;
    }

    public int getChannel() {
        return channel;
    }
}
