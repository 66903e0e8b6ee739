/*
 * Playback channel that carries a file search object used as its decoder, a play speed and a
 * record-length kind.
 */
package app.fisheye.playback;

import app.media.ChannelInfo;

public class FishEyeChannel<T extends FileSearchBase> extends ChannelInfo {
    public int speed;
    public RecordLength recordLength;
    public T decoder;

    public FishEyeChannel(T decoder, String fileName) {
        this.decoder = decoder;
        // devId holds the file name given here.
        this.devId = fileName;
    }

    public RecordLength getRecordLength() {
        return recordLength;
    }

    public void setRecordLength(RecordLength recordLength) {
        this.recordLength = recordLength;
    }

    public enum RecordLength {
        RECORD_LEN_NORMAL,
        RECORD_LEN_SHORT
    }
}
