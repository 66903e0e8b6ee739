/*
 * Fish-eye playback window built on VideoPlayerBase. The constructor stores the channel, registers
 * with FunSDK and starts playback at once. SDK messages arrive in OnFunSDKResult: play errors stop
 * playback, time reports go to timeCallback and end of play goes to listener. Frame data is turned
 * by the subclass's convertFrameData into rows and a fish-eye detection flag for fileListener.
 * Every message is then passed on to the base class.
 */
package app.fisheye.playback;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.Toast;

import app.common.ByteUtils;
import app.device.DeviceManager;
import app.ui.ErrorCodeHelper;
import app.base.util.SharedPrefs;
import app.main.listener.ItemSelectListener;
import app.main.listener.PlayListener;
import app.player.VideoPlayerBase;
import app.util.FishEyeFileManager;
import app.media.ChannelInfo;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.ATTR_WITH_HEITH;
import com.lib.sdk.struct.SDK_FishEyeFrame;

/**
 * 鱼眼播放控件基类
 *
 */
public abstract class FishEyeWndBase<T extends FishEyeChannel<FishEyeDecoder>> extends VideoPlayerBase<FishEyeChannel<FishEyeDecoder>> {
    public boolean fishDetected = false;
    public int frameCount = 0;
    public FileSearchBase.FileSearchListener fileListener;
    public PlayListener listener;
    public ItemSelectListener timeCallback;

    public FishEyeWndBase(Context context, int id, ViewGroup container, T channel) {
        super(context, id, container);
        // playInfo must be set before initPlayer, which dereferences it.
        playInfo = channel;
        initPlayer();
    }

    public int getSpeed() {
        return playInfo.speed;
    }

    /**
     * The method is final, so the call from the constructor cannot run a subclass override. The
     * same handle is stored as both userId and loginHandle, and a null devId falls back to the
     * current device.
     */
    public final void initPlayer() {
        playInfo.userId = playInfo.loginHandle = FunSDK.RegUser(this);
        if (playInfo.devId == null) {
            playInfo.devId = DeviceManager.getInstance().getCurrentDevId();
        }
        startPlayback(playInfo);
    }

    public abstract byte[] convertFrameData(int channel, byte[] data, String sn, int alarmId);

    public void setFilePath(String path) {
        if (playInfo != null)
            playInfo.devId = path;
    }

    public void setFishDetected(boolean value) {
        fishDetected = value;
    }

    public void setTimeCallback(ItemSelectListener callback) {
        timeCallback = callback;
    }

    public void setFileListener(FileSearchBase.FileSearchListener listener) {
        fileListener = listener;
    }

    public void setListener(PlayListener listener) {
        this.listener = listener;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5501:
            case 5511: {
                // An error with an open handle shows the error and stops playback, skipping the
                // pause below.
                if (msg.arg1 < 0 && playInfo.playHandle != 0) {
                    ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, false);
                    stopPlayback();
                    break;
                }
                if (playInfo.playState == 1) {
                    FunSDK.MediaPause(playInfo.playHandle, 0, 0);
                    playInfo.playState = 0;
                    wnd.setState(0, 0);
                }
                break;
            }
            case 5508: {
                // ex.str is read as "<date> <clock>", with date parts split on "-" and clock parts
                // on ":". Strings without both parts are dropped, as are reports while
                // getMediaStatus() is non-zero.
                String[] timeArr = ex.str.split(" ");
                if (timeArr.length < 2 || getMediaStatus() != 0)
                    break;
                String[] dateArr = timeArr[0].split("-");
                String[] clockArr = timeArr[1].split(":");
                if (timeCallback != null) {
                    timeCallback.onRecordTime(dateArr, clockArr);
                }
                break;
            }
            case 5509:
                if (listener != null) {
                    listener.onPlayEnd();
                }
                setState2(15);
                break;
            case 5102:
            case 5131:
            case 6200:
            case 6203:
            case 6205:
                // Counts every message of these kinds, errors included, so isComplete below is
                // true only for the first one.
                frameCount++;
                if (msg.arg1 < 0) {
                    if (null != fileListener)
                        fileListener.onSearchError(msg, ex);
                } else {
                    byte[] computedData = convertFrameData(msg.arg2, ex.pData, ex.str, 1);
                    if (null != computedData) {
                        if (computedData.length <= 0) break;
                        // Every 5 bytes of the result form one row
                        char[][] values = new char[144][];
                        for (int i = 0, row = 0; i + 4 < computedData.length && row < values.length; i += 5, row++) {
                            values[row] = new char[]{(char) computedData[i], (char) computedData[i + 1], (char) computedData[i + 2], (char) computedData[i + 3], (char) computedData[i + 4]};
                        }

                        for (int i = 0; i < computedData.length; i++) {
                            // computeFishIndex also records each byte's two 4-bit cells in the
                            // device alarm switches and returns -1 only for a zero byte. Any
                            // non-zero byte therefore sets fishDetected, which stays true until
                            // setFishDetected(false).
                            int cellIndex = playInfo.decoder.computeFishIndex(i, computedData[i]);
                            if (!fishDetected && cellIndex >= 0) {
                                fishDetected = true;
                            }
                        }
                        if (null != fileListener)
                            fileListener.onSearchResult(fishDetected ? values : null, frameCount == 1);
                    } else {
                        if (null != fileListener) {
                            // A null conversion is reported as a finished, empty result.
                            fileListener.onSearchResult(null, true);
                        }
                    }
                }
                break;
            case 5517: {
                ChannelInfo chnInfo = (ChannelInfo) wnd.getCurrentChannel();
                if (chnInfo == null)
                    break;

                ATTR_WITH_HEITH info = new ATTR_WITH_HEITH();
                byte[] temp = new byte[8];
                // Reads 8 bytes into a width/height struct. Only channels marked "is_fish" plus
                // devId in preferences take width over height as their aspect ratio, so 1920 by
                // 1080 gives about 1.78.
                FunSDK.GetAttr(chnInfo.playHandle, 10008, temp);
                ByteUtils.bytesToObj(info, temp);
                boolean isFishEye = SharedPrefs.getInstance(context).getBoolean("is_fish" + chnInfo.devId, false);
                if (isFishEye) {
                    chnInfo.aspectRatio = (float) info.st_0_width / (float) info.st_1_height;
                }
                break;
            }
        }
        return super.OnFunSDKResult(msg, ex);
    }

    @Override
    public void unregisterUser() {
        // The decoder's own SDK registration is released before the window's.
        playInfo.decoder.release();
        super.unregisterUser();
    }

    public void setPlaySpeed(int speed) {
        // Without a play handle the speed is neither sent nor stored.
        if (playInfo.playHandle == 0)
            return;
        playInfo.speed = speed;
        FunSDK.MediaSetPlaySpeed(playInfo.playHandle, playInfo.speed, 0);
    }

    public void loadFrame(String filePath) {
        SDK_FishEyeFrame frame = FishEyeFileManager.getInstance().getFrame(filePath);
        if (null != frame) {
            applyFishEyeFrame(frame);
        }
    }

    @Override
    public boolean togglePause() {
        // A failed toggle shows a toast when a context exists; false is returned either way.
        if (!super.togglePause()) {
            if (context != null) {
                Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
                return false;
            }
            return false;
        }
        return true;
    }
}
