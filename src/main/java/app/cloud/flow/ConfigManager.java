/*
 * Fetches device configurations as JSON through FunSDK, parses them into registered classes and
 * binds their fields to ConfigView instances by reflection. A request records the target class in
 * configTypes under the config name. OnFunSDKResult receives the reply, and handleConfigData
 * parses it and replaces the class with the parsed object. It then passes the object to
 * ReflectionUtils.putFieldValues to fill configObjects, pushes values into the matching views, and
 * notifyResult informs every listener. Saving runs the other way: writeViews copies view values
 * into the objects in configObjects, and saveConfig serializes the cached config and sends it. One
 * shared instance keeps the SDK handle, account and listeners in static fields, and a loading
 * dialog is shown per request and closed according to the sign of the reply's seq.
 */
package app.cloud.flow;

import android.content.Context;
import android.os.Message;

import app.core.AppContext;
import app.ui.dialog.LoadingDialog;
import app.devset.alarmtype.DialogHelper;
import app.cloud.flow.ConfigCallback;
import app.core.listener.ConfigResultListener;
import app.util.ReflectionUtils;
import app.common.ByteUtils;
import app.device.DeviceManager;
import app.ui.ErrorCodeHelper;

import com.alibaba.fastjson.annotation.JSONField;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.data.ConfigView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

/*
 *  基本配置操作 懒人必备
 * */
public class ConfigManager implements IFunSDKResult {
    /**
     * Keyed by device id from getInstance or by any key given to registerListener; every entry
     * receives every result, and the constructor replaces the map.
     */
    public static HashMap<String, ConfigResultListener> listeners;
    public static ConfigManager instance;
    /**
     * Id from FunSDK.GetId that routes replies to OnFunSDKResult; it is passed first in every
     * request.
     */
    public static int handle;
    /**
     * Sent with every request and also used to look up a device through DeviceManager.
     */
    public static String userAccount;
    /**
     * Per config name, this holds the Class to parse into until a reply is parsed, and the parsed
     * object after that; an ArrayList entry is parsed using the class of its first element.
     */
    public HashMap<String, Object> configTypes = new HashMap<String, Object>();
    /**
     * Keys are view.getKey() + view.getId(); only String keys that start with a config name
     * followed by a colon are matched.
     */
    public HashMap<Object, ConfigView> viewMap = new HashMap<Object, ConfigView>();
    /**
     * Filled by ReflectionUtils.putFieldValues with the prefix cfg + ":", and read by a view's
     * class name.
     */
    public HashMap<String, Object> configObjects = new HashMap<String, Object>();
    public Context context;
    /**
     * Cleared by every setContext and used only for the -11301 password dialog.
     */
    public ConfigCallback callback;

    /**
     * Registers this object with FunSDK so replies for handle reach OnFunSDKResult; building an
     * instance also resets the static listener map.
     */
    public ConfigManager() {
        listeners = new HashMap<>();
        handle = FunSDK.GetId(handle, this);
    }

    /**
     * Creates the shared instance once. On each call it replaces the context, which clears
     * callback, and switches account when userAcc is non-empty. It also files lis under devId,
     * replacing any earlier listener for that id.
     */
    public static ConfigManager getInstance(Context context, String devId, String userAcc,
                                            ConfigResultListener lis) {
        if (instance == null) {
            instance = new ConfigManager();
        }
        instance.setContext(context);
        if (!StringUtils.isStringNULL(userAcc)) {
            instance.switchAccount(userAcc);
        }
        if (lis != null) {
            listeners.put(devId, lis);
        }
        return instance;
    }

    public static ConfigManager getInstanceWithListener(Context context, String devId, String userAcc,
                                                        ConfigResultListener lis) {
        if (instance == null) {
            instance = new ConfigManager();
        }
        instance.setContext(context);
        if (!StringUtils.isStringNULL(userAcc)) {
            instance.switchAccount(userAcc);
        }
        if (lis != null) {
            listeners.put(devId, lis);
        }
        return instance;
    }

    /**
     * The first class registered for cfg wins; later cls values are ignored until removeConfig,
     * or while the entry is an empty list, which has no element class to parse the reply into.
     * closeProgress is sent as seq 0, or -1 to keep the loading dialog open after the reply.
     */
    public void requestConfig(String cfg, int chnId, int timeOut, Class<?> cls,
                              boolean closeProgress) {
        // Shown before the request; the reply closes it only when the seq sent is not negative.
        LoadingDialog.getInstance(context).show();
        if (!configTypes.containsKey(cfg) || (configTypes.get(cfg) instanceof ArrayList<?>
                && ((ArrayList<?>) configTypes.get(cfg)).isEmpty())) {
            configTypes.put(cfg, cls);
        }
        FunSDK.DevGetConfigByJson(handle, userAccount, cfg, 1024, chnId, timeOut, closeProgress ? 0 : -1);

    }

    public void requestConfigDefaultTimeout(String cfg, int chnId, Class<?> cls,
                                            boolean closeProgress) {
        requestConfig(cfg, chnId, 5000, cls, closeProgress);
    }

    /**
     * Unlike requestConfig, a config already in configTypes is not fetched again: its views are
     * re-applied from the cache and success is reported at once, with a null Message and
     * MsgContent.
     */
    public void refreshConfig(String cfg, int chnId, int timeOut, Class<?> cls,
                              boolean closeProgress) {
        LoadingDialog.getInstance(context).show();
        if (!configTypes.containsKey(cfg)) {
            configTypes.put(cfg, cls);
            FunSDK.DevGetConfigByJson(handle, userAccount, cfg, 1024, chnId, timeOut,
                    closeProgress ? 0 : -1);
        } else {
            applyViews(cfg);
            // With closeProgress false, the dialog shown above stays open.
            notifyResult(null, null, cfg, true, 0, closeProgress);
        }
    }

    public void refreshConfigDefaultTimeout(String cfg, int chnId, Class<?> cls,
                                            boolean closeProgress) {
        refreshConfig(cfg, chnId, 8000, cls, closeProgress);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // A negative seq marks a request that asked to keep the dialog open. The sign is then
        // removed, so listeners see a positive seq: -5000 gives cp false and seq 5000.
        boolean cp = true;
        if (ex.seq < 0) {
            cp = false;
        }
        ex.seq = Math.abs(ex.seq);
        switch (msg.what) {
            // result of DevGetConfigByJson
            case 5128: {
                // -11301 leads to a device password dialog only when context has the same class as
                // AppContext's instance and a callback is set. Neither -11301 nor -11406 shows an
                // error or notifies listeners, so the cached entry for the config stays.
                if (msg.arg1 < 0) {
                    if (msg.arg1 == -11301) {
                        try {
                            if (StringUtils.contrast(context.getClass().getName(), AppContext.getInstance().getClass().getName())) {
                                if (callback != null) {
                                    DeviceManager mgr = DeviceManager.getInstance();
                                    DialogHelper.showDevicePasswordDialog(AppContext.getInstance(), mgr.findDevice(userAccount),
                                            msg.what, callback);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (cp) {
                            LoadingDialog.getInstance(context).dismissQuietly();
                        }
                    } else if (msg.arg1 != -11406) {
                        // Any other error code shows a message and reports failure with notifyId
                        // 0, which drops the cached config and its views.
                        ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, false);
                        notifyResult(msg, ex, ex.str, false, 0, cp);
                    } else {
                        if (cp) {
                            LoadingDialog.getInstance(context).dismissQuietly();
                        }
                    }
                    break;
                } else {
                    // A reply without a payload is reported as a failed get, whereas for 5131 it
                    // counts as success.
                    if (ex.pData != null) {
                        handleConfigData(msg, ex, ByteUtils.bytesToString(ex.pData), ex.str, 0, cp);
                    } else {
                        notifyResult(msg, ex, ex.str, false, 0, cp);
                    }
                }
            }
            break;
            // result of DevSetConfigByJson
            case 5129:
                // The dialog is closed whatever the seq, and notifyId 1 keeps the cached config on
                // failure.
                if (msg.arg1 < 0) {
                    LoadingDialog.getInstance(context).dismissQuietly();
                    ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, false);
                    notifyResult(msg, ex, ex.str, false, 1, cp);
                } else {
                    LoadingDialog.getInstance(context).dismissQuietly();
                    notifyResult(msg, ex, ex.str, true, 1, cp);
                }
                break;
            // result of DevCmdGeneral
            case 5131: {
                // Command errors are reported to listeners without an error message being shown.
                if (msg.arg1 < 0) {
                    notifyResult(msg, ex, ex.str, false, 2, cp);
                } else {
                    if (ex.pData != null) {
                        handleConfigData(msg, ex, ByteUtils.bytesToString(ex.pData), ex.str, 2, cp);
                    } else {
                        notifyResult(msg, ex, ex.str, true, 2, cp);
                    }
                }
            }
            break;
            default:
                break;
        }
        return 0;
    }

    /**
     * A view with the same key and id replaces the earlier one; values reach it only on the next
     * parsed reply, refresh or applyViews call.
     */
    public void registerView(ConfigView view) {
        viewMap.put(view.getKey() + view.getId(), view);
    }

    public void registerListener(String key, ConfigResultListener lis) {
        if (lis != null) {
            listeners.put(key, lis);
        }
    }

    /**
     * The colon in the prefix keeps names apart: cfgKey "Camera.Param" matches "Camera.Param:..."
     * keys but not "Camera.ParamEx:...".
     */
    public final void applyViews(String cfgKey) {
        Set<Entry<Object, ConfigView>> set = viewMap.entrySet();
        for (Entry<Object, ConfigView> entry : set) {
            if (entry.getKey() instanceof String &&
                    entry.getKey().toString().startsWith(cfgKey + ":")) {
                applyViewValue(cfgKey, entry.getValue());
            }
        }
    }

    public final void applyViewValue(String cfg, ConfigView view) {
        if (view == null) {
            return;
        }
        // An id of -1 marks a view that handles the whole config itself. Its getter receives the
        // cached entry, which is still the Class if no reply has been parsed yet.
        if (view.getId() == -1
                ) {
            invokeGetter(view, configTypes.get(cfg));
            return;
        }
        try {
            // If no field object is found for the view's class name, the view is disabled.
            Object o = configObjects.get(view.getClassName());
            if (o == null) {
                view.setEnable(false);
                return;
            }
            if (view.getFieldName() == null ? false : true) {
                try {
                    Field field = null;
                    field = o.getClass().getDeclaredField(view.getFieldName());
                    field.setAccessible(true);
                    // Modifiers are compared for equality with PUBLIC, so a public static or
                    // public final field is read only when it carries @JSONField; setAccessible
                    // lets annotated non-public fields be read.
                    if ((field.getModifiers() == Modifier.PUBLIC ? true : false) || field.getAnnotation(JSONField.class) != null) {
                        Object value = field.get(o);
                        // Ability views only toggle visibility: a Boolean as it is, an Integer by
                        // being non-zero; values of other types change nothing.
                        if (view.isAbility()) {
                            if (value instanceof Boolean) {
                                view.setVisible((boolean) value);
                            } else if (value instanceof Integer) {
                                view.setVisible((int) value == 0 ? false : true);
                            }
                        } else {
                            if (value instanceof String) {
                                String strVal = (String) value;
                                // Strings that start with "0x" are turned into ints before the
                                // getter sees them.
                                if (!StringUtils.isStringNULL(strVal) && strVal.startsWith("0x")) {
                                    value = ByteUtils.hexToInt(strVal);
                                }
                            }
                            // The getter receives the cached config and the field value, and may
                            // return a converted value; a null return keeps the raw value.
                            Object converted = invokeGetter(view, configTypes.get(cfg), value);
                            if (converted != null) {
                                value = converted;
                            }
                            // Invisible views keep their old value.
                            if (view.isVisible()) {
                                view.setValue(value);
                            }
                        }
                    } else {
                        view.setEnable(false);
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                    view.setEnable(false);
                }
            } else {
                // Without a field name, the getter alone supplies the value from the cached
                // config.
                Object value = invokeGetter(view, configTypes.get(cfg));
                if (value != null) {
                    view.setValue(value);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            view.setEnable(false);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            view.setEnable(false);
        }
    }

    /**
     * Drops every cached config, view and field object but keeps the listeners; switchAccount
     * calls this when the account changes.
     */
    public void clearCache() {
        this.configTypes.clear();
        this.viewMap.clear();
        this.configObjects.clear();
    }

    /**
     * Keys are collected first and removed after the loop, because removing from a HashMap while
     * iterating its entry set throws ConcurrentModificationException.
     */
    public void removeViews(String key) {
        ArrayList<Object> temp = new ArrayList<Object>();
        Set<Entry<Object, ConfigView>> set = viewMap.entrySet();
        for (Entry<Object, ConfigView> entry : set) {
            if (entry.getKey() instanceof String &&
                    entry.getKey().toString().startsWith(key + ":")) {
                temp.add(entry.getKey());
            }
        }
        for (int i = 0; i < temp.size(); i++) {
            if (viewMap.containsKey(temp.get(i))) {
                viewMap.remove(temp.get(i));
            }
        }
        temp.clear();
    }

    /**
     * The json is parsed according to the entry for cfg. No entry, or a null one, is reported as
     * success without parsing. Otherwise the type is the stored Class, the class of a non-empty
     * list's first element, or an earlier parsed object's own class. A successful parse replaces
     * the entry with the new object, so later requestConfig calls keep it and getConfigValue
     * returns it.
     */
    public final boolean handleConfigData(Message msg, MsgContent ex,
                                          String json, String cfg, int notifyId, boolean cp) {
        try {
            if (configTypes.containsKey(cfg)) {
                Object o = configTypes.get(cfg);
                if (o == null) {
                    notifyResult(msg, ex, cfg, true, notifyId, cp);
                    return false;
                }
                HandleConfigData config = new HandleConfigData<>();
                boolean isOk = false;
                if (o instanceof Class<?>) {
                    isOk = config.getDataObj(json, (Class<?>) o);
                } else if (o instanceof ArrayList<?>) {
                    // An empty list returns false without notifying listeners or closing the
                    // dialog.
                    if (((ArrayList<?>) o).size() <= 0) {
                        return false;
                    }
                    isOk = config.getDataObj(json, ((ArrayList<?>) o).get(0).getClass());
                } else {
                    isOk = config.getDataObj(json, o.getClass());
                }
                if (isOk) {
                    o = config.getObj();
                    configTypes.put(cfg, o);
                    // Given the prefix cfg + ":", the same prefix that applyViews, writeViews and
                    // removeConfig match.
                    ReflectionUtils.putFieldValues(configObjects, o.getClass(), o, cfg + ":");
                    applyViews(cfg);
                    notifyResult(msg, ex, cfg, true, notifyId, cp);
                    return true;
                } else {
                    // A parse failure is reported, and notifyResult then removes the entry unless
                    // notifyId is 1.
                    notifyResult(msg, ex, cfg, false, notifyId, cp);
                }
            } else {
                notifyResult(msg, ex, cfg, true, notifyId, cp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null both for unknown names and for names still waiting for a reply, whose entry is
     * only a Class.
     */
    public Object getConfigValue(String cfgKey) {
        if (configTypes.containsKey(cfgKey)) {
            Object o = configTypes.get(cfgKey);
            if (o instanceof Class<?>) {
                return null;
            }
            return o;
        } else {
            return null;
        }
    }

    public String getUserAccount() {
        return userAccount;
    }

    /**
     * Calls the view's getter on its instance object with params. Null comes back when there is no
     * getter, when reflection fails, or when the getter itself returns null; callers treat null as
     * "keep the current value".
     */
    public final Object invokeGetter(ConfigView view, Object... params) {
        Object value = null;
        Method method = view.getGetMethod();
        if (method != null) {
            try {
                method.setAccessible(true);
                try {
                    value = method.invoke(view.getInstanceObj(), params);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Mirror of invokeGetter using the view's set method; writeViewValue treats a non-null return
     * as a converted value.
     */
    public final Object invokeSetter(ConfigView view, Object... params) {
        Object value = null;
        Method method = view.getSetMethod();
        if (method != null) {
            try {
                method.setAccessible(true);
                try {
                    value = method.invoke(view.getInstanceObj(), params);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Does nothing for an unknown name. Otherwise it removes the field objects and views that have
     * the prefix cfgKey + ":", then the entry itself, so views must be registered again before
     * they can show this config.
     */
    public void removeConfig(String cfgKey) {
        if (configTypes.containsKey(cfgKey)) {
            ArrayList<String> temp = new ArrayList<String>();
            Set<Entry<String, Object>> set = configObjects.entrySet();
            for (Entry<String, Object> entry : set) {
                if (entry.getKey().startsWith(cfgKey + ":")) {
                    temp.add(entry.getKey());
                }
            }
            for (int i = 0; i < temp.size(); i++) {
                if (configObjects.containsKey(temp.get(i))) {
                    configObjects.remove(temp.get(i));
                }
            }
            removeViews(cfgKey);
            configTypes.remove(cfgKey);
        }
    }

    public void removeListener(String key) {
        if (listeners.containsKey(key)) {
            listeners.remove(key);
        }
    }

    /**
     * Views are copied into the cached object before it is serialized. Returns false, showing and
     * sending nothing, when cfg was never requested or still holds only its Class.
     */
    public boolean saveConfig(String cfg, int chn, boolean closeProgress) {
        Object o = configTypes.get(cfg);
        if (o != null && !(o instanceof Class<?>)) {
            LoadingDialog.getInstance(context).show();
            writeViews(cfg);
            String fullName = HandleConfigData.getFullName(cfg, chn);
            String sendData = HandleConfigData.getSendData(fullName,
                    "0x01", o);
            // Uses a fixed 8000 in the position where requestConfig passes timeOut; the seq
            // follows closeProgress as in requestConfig.
            FunSDK.DevSetConfigByJson(handle, userAccount, cfg, sendData, chn, 8000,
                    closeProgress ? 0 : -1);
        } else {
            return false;
        }
        return true;
    }

    public final void writeViews(String cfg) {
        Set<Entry<Object, ConfigView>> set = viewMap.entrySet();
        for (Entry<Object, ConfigView> entry : set) {
            if (entry.getKey() instanceof String &&
                    entry.getKey().toString().startsWith(cfg + ":")) {
                writeViewValue(cfg, entry.getValue());
            }
        }
    }

    public final boolean writeViewValue(String cfg, ConfigView view) {
        if (view == null) {
            return false;
        }
        // Views with id -1 write the whole cached config through their setter and always count as
        // written.
        if (view.getId() == -1
                ) {
            invokeSetter(view, configTypes.get(cfg));
            return true;
        }
        try {
            Object o = configObjects.get(view.getClassName());
            // With no field object there is nothing to write, and false is returned.
            if (o == null) {
                return false;
            }
            Object fieldValue = null;
            try {
                Object value = view.getValue();
                // Without a field name the setter does all the writing; a null view value is left
                // out of the call, so the setter then receives only the config.
                if (view.getFieldName() == null) {
                    if (value == null) {
                        invokeSetter(view, configTypes.get(cfg));
                    } else {
                        invokeSetter(view, configTypes.get(cfg), value);
                    }
                } else {
                    // The setter runs even for invisible views, because the visibility check comes
                    // later.
                    Object converted = invokeSetter(view, configTypes.get(cfg), value);
                    if (converted != null) {
                        value = converted;
                    }
                    Field field = o.getClass().getDeclaredField(view.getFieldName());
                    field.setAccessible(true);

                    // Conversion by field type: an int field takes Strings through Integer.valueOf
                    // and Booleans as 1 or 0. A String field takes Integers through
                    // ByteUtils.intToString and anything else as value + "". A boolean field takes
                    // Booleans as is and is otherwise true only for the int 1 or the string "true".
                    if (field.getType() == int.class) {
                        if (value instanceof String) {
                            // A non-numeric string throws NumberFormatException, a subclass of
                            // IllegalArgumentException, which the outer catch turns into false.
                            fieldValue = Integer.valueOf((String) value);
                        } else if (value instanceof Boolean) {
                            fieldValue = (boolean) value ? 1 : 0;
                        } else {
                            fieldValue = value;
                        }
                    } else if (field.getGenericType().toString().contains("java.lang.String")) {
                        if (value instanceof Integer) {
                            fieldValue = ByteUtils.intToString((int) value);
                        } else {
                            fieldValue = value + "";
                        }
                    } else if (field.getType() == boolean.class) {
                        if (value instanceof Integer) {
                            // Only 1 maps to true, so 2 becomes false.
                            fieldValue = ((int) value == 1 ? true : false);
                        } else if (value instanceof String) {
                            fieldValue = StringUtils.contrast((String) value, "true");
                        } else if (value instanceof Boolean) {
                            fieldValue = value;
                        }
                    }
                    // fieldValue stays null for field types other than int, String and boolean,
                    // such as a long field, so those fields are never written; invisible views are
                    // not written either.
                    if (fieldValue == null || !view.isVisible()) {
                        return false;
                    }
                    field.set(o, fieldValue);
                }
                return true;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Always shows the dialog.
     */
    public void sendCommand(String cfg, int chn, String inBuffer, Class<?> cls, int timeOut,
                            boolean closeProgress) {
        sendCommandWithProgressFlag(cfg, chn, inBuffer, cls, timeOut, closeProgress, true);
    }

    /**
     * Overwrites the entry for cfg with cls even when a parsed object is cached, unlike
     * requestConfig. timeOut is sent only as the signed last argument, which the reply reads as
     * seq: timeOut 3000 with closeProgress false sends -3000, so cp is false. A timeOut of 0
     * cannot carry the minus sign, so the reply then closes the dialog.
     */
    public void sendCommandWithProgressFlag(String cfg, int chn, String inBuffer, Class<?> cls,
                                            int timeOut, boolean closeProgress,
                                            boolean showProgress) {
        if (showProgress) {
            LoadingDialog.getInstance(context).show();
        }
        configTypes.put(cfg, cls);
        // The fixed 8000 sits where sendCommandWithTimeout passes timeOutMs.
        FunSDK.DevCmdGeneral(handle, userAccount, chn, cfg, -1, 8000, (inBuffer == null ? null :
                inBuffer.getBytes()), -1, closeProgress ? timeOut : timeOut * -1);
    }

    /**
     * Same as sendCommandWithProgressFlag, except that timeOutMs replaces the fixed 8000.
     */
    public void sendCommandWithTimeout(String cfg, int chn, String inBuffer, Class<?> cls,
                                       int timeOut,
                                       boolean closeProgress, boolean showProgress,
                                       int timeOutMs) {
        if (showProgress) {
            LoadingDialog.getInstance(context).show();
        }
        configTypes.put(cfg, cls);
        FunSDK.DevCmdGeneral(handle, userAccount, chn, cfg, -1, timeOutMs, (inBuffer == null ? null :
                inBuffer.getBytes()), -1, closeProgress ? timeOut : timeOut * -1);
    }

    /**
     * Here the seq is 0 or -1, as in requestConfig, and the wait is fixed at 8000.
     */
    public void sendCommandWithProgress(String cfg, int chn, String inBuffer, Class<?> cls,
                                        boolean closeProgress) {
        LoadingDialog.getInstance(context).show();
        configTypes.put(cfg, cls);
        FunSDK.DevCmdGeneral(handle, userAccount, chn, cfg, -1, 8000, (inBuffer == null ? null :
                inBuffer.getBytes()), -1, closeProgress ? 0 : -1);
    }

    /**
     * Because callback is cleared here, the -11301 password dialog appears only if setCallback is
     * called after the latest setContext.
     */
    public void setContext(Context context) {
        this.context = context;
        this.callback = null;
    }

    /**
     * A different account clears every cache and, when a handle exists, unregisters it and obtains
     * a new one. The same account only registers this object again with its current handle.
     */
    public void switchAccount(String userAccount) {
        if (!StringUtils.contrast(userAccount, ConfigManager.userAccount)) {
            clearCache();
            ConfigManager.userAccount = userAccount;
            if (handle > 0) {
                FunSDK.UnRegUser(handle);
                handle = FunSDK.GetId(handle, this);
            }
        } else {
            handle = FunSDK.GetId(handle, this);
        }
        DeviceManager mgr = DeviceManager.getInstance();
        SDBDeviceInfo device = mgr.findDevice(ConfigManager.userAccount);
        if (device != null) {
            device.getChnCount();
        }
    }

    public void setCallback(ConfigCallback callback) {
        this.callback = callback;
    }

    /**
     * Failure of a get (0) or a command (2) removes the config and its views, while a failed save
     * (1) keeps them. Every listener is called whatever device it was registered for, and msg and
     * ex are null when this is called from refreshConfig. The dialog closes only when cp is true.
     */
    public final void notifyResult(Message msg, MsgContent ex, String cfg, boolean success,
                                   int notifyId, boolean cp) {
        if (!success && notifyId != 1) {
            removeConfig(cfg);
        }
        if (listeners.size() > 0) {
            Set<java.util.Map.Entry<String, ConfigResultListener>> set = listeners.entrySet();
            for (java.util.Map.Entry<String, ConfigResultListener> entry : set) {
                ConfigResultListener lis = entry.getValue();
                if (lis != null) {
                    if (success) {
                        lis.onSuccess(cfg, notifyId);
                    } else {
                        lis.onFailure(cfg, notifyId);
                    }
                    if (lis instanceof ConfigResultListener) {
                        lis.onMessage(msg, ex);
                    }
                }
            }
        }
        if (cp) {
            LoadingDialog.getInstance(context).dismissQuietly();
        }
    }
}
