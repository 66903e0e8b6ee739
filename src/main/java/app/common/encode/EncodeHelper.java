package app.common.encode;

import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetCommon;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.SystemInfoBean;

import java.util.List;

import app.common.ByteUtils;

/**
 * Encode settings of a device: the loaded Simplify.Encode list and EncodeCapability, and the
 * encode-power arithmetic that tells which main-stream resolutions, frame rates and extra-stream
 * sizes the chip can carry. Power is counted as pixels per second (width * height * fps).
 */
public class EncodeHelper {
    /** Number of capture size indices (bits of a resolution mask). */
    public static final int CHANNEL_COUNT = 21;

    /** Shown names of the capture sizes, by capture size index. */
    public static final String[] resolutionNames = {"D1", "HD1", "BCIF", "CIF", "QCIF", "VGA", "QVGA",
            "SVCD", "QQVGA", "ND1", "960H", "720P", "960P", "UXGA", "1080P", "WUXGA", "2.5M", "3M",
            "5M", "1080N", "4M"};

    private static final int[][] SIZES = {{704, 576}, {352, 576}, {704, 288}, {352, 288}, {176, 144},
            {640, 480}, {320, 240}, {480, 480}, {160, 128}, {720, 576}, {960, 576}, {1280, 720},
            {1280, 960}, {1600, 1200}, {1920, 1080}, {1920, 1200}, {1872, 1408}, {2048, 1536},
            {2592, 1944}, {960, 1080}, {2688, 1520}};

    private static final int MAX_FPS = 25;
    private static final int EXTRA_FPS = 15;

    public HandleConfigData configData;
    public List<SimplifyEncodeBean> simplifyList;
    public SimplifyEncodeBean simplifyConfig;
    public EncodeCapabilityBean capability;
    public NetCommon netCommon;
    public SystemInfoBean systemInfo;

    private static int pixels(int index) {
        return index >= 0 && index < SIZES.length ? SIZES[index][0] * SIZES[index][1] : 0;
    }

    private static int maskAt(String[] masks, int i) {
        if (masks == null || i < 0 || i >= masks.length || masks[i] == null) {
            return 0;
        }
        return ByteUtils.toUnsigned(masks[i]);
    }

    /** Mask of the main-stream capture sizes the device offers on channel 0. */
    public long getAvailableMask() {
        return capability == null ? 0 : maskAt(capability.ImageSizePerChannel, 0) & 0xFFFFFFFFL;
    }

    /** Mask of the extra-stream sizes allowed beside the main-stream size of this index. */
    public long getChannelMask(int index) {
        return capability == null ? 0 : maskAt(capability.ExImageSizePerChannel, index) & 0xFFFFFFFFL;
    }

    /** Encode power that an extra stream of this capture size takes. */
    public int getChannelPower(int index) {
        return pixels(index) * EXTRA_FPS;
    }

    /** Power left for the main stream once the extra stream of size bestChannel is set aside. */
    public int getPowerLimit(int available, int bestChannel) {
        if (bestChannel < 0) {
            return available;
        }
        return Math.max(0, available - getChannelPower(bestChannel));
    }

    /** Mask of the sizes in mask whose main stream at fps fits in the power limit. */
    public int getTargetMask(int powerLimit, int fps, long mask) {
        int result = 0;
        for (int i = 0; i < CHANNEL_COUNT; i++) {
            if ((mask & (1L << i)) == 0) {
                continue;
            }
            if (powerLimit <= 0 || (long) pixels(i) * fps <= powerLimit) {
                result |= 1 << i;
            }
        }
        return result;
    }

    /** Highest main-stream frame rate for a capture size under the device's encode power. */
    public int getMaxFpsFor(int resolution) {
        int px = pixels(resolution);
        if (capability == null || capability.MaxEncodePower <= 0 || px == 0) {
            return MAX_FPS;
        }
        int fps = capability.MaxEncodePower / px;
        return Math.max(1, Math.min(MAX_FPS, fps));
    }

    /** Main-stream bit rate (kbps) for a capture size and quality level 1..6. */
    public int getBitRate(int resolution, int quality) {
        int px = pixels(resolution);
        if (px == 0) {
            px = pixels(14);
        }
        int q = Math.max(1, Math.min(6, quality));
        int base = (int) (px / 1000L * 2);
        return Math.max(64, base * (q + 2) / 8);
    }

    /**
     * Picks the extra stream for a main-stream size: the largest allowed extra size whose power
     * fits beside it goes to slot 4 and its frame rate to slot 5. Returns false if none fits.
     */
    public boolean fillFpsInfo(int[] resInfo, int mainResolution) {
        long mask = getChannelMask(mainResolution);
        if (mask == 0 || resInfo == null || resInfo.length < 6) {
            return false;
        }
        int total = capability == null ? 0 : capability.MaxEncodePower;
        int mainFps = simplifyConfig != null ? simplifyConfig.MainFormat.Video.FPS : MAX_FPS;
        int left = total - pixels(mainResolution) * mainFps;
        int best = -1;
        for (int i = 0; i < CHANNEL_COUNT; i++) {
            if ((mask & (1L << i)) == 0) {
                continue;
            }
            if (total > 0 && getChannelPower(i) > left) {
                continue;
            }
            if (best == -1 || pixels(i) > pixels(best)) {
                best = i;
            }
        }
        if (best == -1) {
            return false;
        }
        resInfo[0] = mainResolution;
        resInfo[1] = mainFps;
        resInfo[4] = best;
        resInfo[5] = total > 0 ? Math.max(1, Math.min(EXTRA_FPS, left / Math.max(1, pixels(best)))) : EXTRA_FPS;
        return true;
    }
}
