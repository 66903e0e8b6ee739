package app.fisheye.playback;

import app.device.DeviceManager;

import java.util.TreeMap;

public class FishEyeDecoder extends FileSearchBase {
    /**
     * Records the two 4-bit cells of the byte in the alarm switch map;
     * returns -1 when both cells are empty.
     */
    public int computeFishIndex(int index, byte value) {
        // For index 3 and value 0x25: position 6, v1 2, v2 5, so the result is 6 and entries 6 and
        // 7 are true. For 0x20 the result is 7, or 0 if there is no map. For 0x00 the result is -1
        // and both entries are false.
        int position = index * 2;
        // The shift sign-extends, so a negative byte always gives a non-zero v1.
        byte v1 = (byte) (value >> 4);
        byte v2 = (byte) (value & 0xf);

        boolean isLeft = v1 != 0 || v2 != 0;
        boolean isRight = v2 != 0;

        int cellIndex = isLeft && isRight ? position : 0;
        TreeMap<Integer, Boolean> alarms = DeviceManager.getInstance().getAlarmSwitches();
        if (null != alarms) {
            alarms.put(position, isRight);
            if ((v1 != 0) && isLeft && cellIndex == 0)
                cellIndex = position + 1;
            alarms.put(position + 1, v1 != 0);
        }
        return (isLeft ? cellIndex : -1);
    }
}
