/*
 * Connects a mask settings page to ConfigManager. loadConfig asks for the General.EldaVikVideo
 * setting, and setMaskEnabled edits the cached bean and saves it. The outcomes come back through
 * the ConfigResultListener methods registered in the constructor. The page supplies the activity
 * used for toasts and for closing.
 */
package onekeymask.presenter;

import android.widget.Toast;

import app.cloud.flow.ConfigManager;
import app.feature.wakeup.onekeymask.view.MaskPageView;

import app.core.listener.ConfigResultListener;

import com.lib.FunSDK;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.StringUtils;

/**
 * Loads and saves General.EldaVikVideo through ConfigManager. A seq 0 result updates the mask
 * switch. A seq 1 result shows the save toast and closes the activity.
 */
public class OneKeyMaskPresenter implements ConfigResultListener {

    private String deviceId;
    private MaskPageView view;
    private ConfigManager config;

    public OneKeyMaskPresenter(String devId, MaskPageView view) {
        this.deviceId = devId;
        this.view = view;
        // Registered under this class's name, which is the same key detach passes to
        // removeListener.
        config = ConfigManager.getInstanceWithListener(view.getActivity(), OneKeyMaskPresenter.class.getName(),
                this.deviceId, this);
    }

    @Override
    public void onSuccess(String type, int seq) {
        switch (seq){
            case 0: {
                if (StringUtils.contrast(type, "General.EldaVikVideo")) {
                    OPOneKeyMaskVideoBean displayInfo = (OPOneKeyMaskVideoBean) config.getConfigValue(type);
                    if (displayInfo != null) {
                        view.setMaskEnabled(displayInfo.isEnable());
                    }
                }
                break;
            }
            case 1: {
                if (StringUtils.contrast(type, "General.EldaVikVideo")) {
                    Toast.makeText(view.getActivity(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    view.getActivity().finish();
                }
                break;
            }
        }
    }

    @Override
    public void onFailure(String type, int seq) {
        // Only seq 0 failures show a toast; a failed save reported with seq 1 shows no message and
        // leaves the page open.
        switch (seq){
            case 0:{
                Toast.makeText(view.getActivity(), FunSDK.TS("get_config_f"), Toast.LENGTH_SHORT).show();
                break;
            }
        }

    }

    public void loadConfig() {
        config.requestConfig("General.EldaVikVideo", 0, 5000, OPOneKeyMaskVideoBean.class, true);
    }

    public void detach() {
        config.removeListener(OneKeyMaskPresenter.class.getName());
    }

    /**
     * Changes the enable flag on the bean ConfigManager already holds, then saves. If no config
     * has been loaded yet, the save still runs with nothing changed.
     */
    public void setMaskEnabled(boolean maskEnabled) {
        OPOneKeyMaskVideoBean myInfo = (OPOneKeyMaskVideoBean) config.getConfigValue("General.EldaVikVideo");
        if (myInfo != null) {
            myInfo.setEnable(maskEnabled);
        }
        config.saveConfig("General.EldaVikVideo",0,true);
    }
}
