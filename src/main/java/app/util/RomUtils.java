/*
 * Classifies the device's system skin into RomType. It first matches Build.MANUFACTURER
 * case-insensitively against eight known names. If none matches, it probes system properties
 * through SystemPropUtils, and otherwise it falls back to OTHER.
 */
package app.util;

import android.os.Build;
import android.text.TextUtils;

import com.lib.sdk.bean.StringUtils;

/**
 *
 * 识别手机厂商信息工具类
 *
 */
public class RomUtils {

    public enum RomType {
        MIUI,
        FLYME,
        EMUI,
        SAMSUNG,
        VIVO,
        OPPO,
        ULONG,
        LETV,
        OTHER
    }

    public static RomType getRomType(){
        RomType type = RomType.OTHER;
        String manufacturer = Build.MANUFACTURER;
        // An empty or missing manufacturer skips straight to the property probes.
        if(!StringUtils.isStringNULL(manufacturer)){
            if("huawei".equalsIgnoreCase(manufacturer)){
                return RomType.EMUI;
            }
            if("meizu".equalsIgnoreCase(manufacturer)){
                return RomType.FLYME;
            }
            if("xiaomi".equalsIgnoreCase(manufacturer)){
                return RomType.MIUI;
            }
            if("vivo".equalsIgnoreCase(manufacturer)){
                return RomType.VIVO;
            }
            if("oppo".equalsIgnoreCase(manufacturer)){
                return RomType.OPPO;
            }
            if("samsung".equalsIgnoreCase(manufacturer)){
                return RomType.SAMSUNG;
            }
            if("Letv".equalsIgnoreCase(manufacturer)){
                return RomType.LETV;
            }
            if("ulong".equalsIgnoreCase(manufacturer)){
                return RomType.ULONG;
            }
        }
        // Only EMUI, MIUI and FLYME can be found by property; the other types come only from the
        // manufacturer match. Any exception while reading properties is printed, and the result
        // stays OTHER.
        try {
            SystemPropUtils systemPropUtils = SystemPropUtils.getInstance();
            if(systemPropUtils.hasProperty("ro.build.version.emui")
                    || systemPropUtils.hasProperty("ro.build.hw_emui_api_level")
                    || systemPropUtils.hasProperty("ro.confg.hw_systemversion")){
                return RomType.EMUI;
            }else if(systemPropUtils.hasProperty("ro.miui.ui.version.code")
                    || systemPropUtils.hasProperty("ro.miui.ui.version.name")
                    || systemPropUtils.hasProperty("ro.miui.internal.storage")){
                return RomType.MIUI;
            }else if(systemPropUtils.hasProperty("persist.sys.use.flyme.icon")
                    || systemPropUtils.hasProperty("ro.meizu.setupwizard.flyme")
                    || systemPropUtils.hasProperty("ro.flyme.published")){
                return RomType.FLYME;
            }else if(systemPropUtils.hasProperty("ro.build.display.id")){
                String name = systemPropUtils.getProperty("ro.build.display.id");
                if(!TextUtils.isEmpty(name) && name.contains("Flyme")){
                    return RomType.FLYME;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // type is never reassigned, so reaching this line always yields OTHER.
        return type;
    }
}
