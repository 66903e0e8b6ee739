/*
 * Sends device-sharing requests for the logged-in user to a share REST service through Retrofit
 * and reports each outcome as a ShareInfo event. For a privileged login, the constructor reads app
 * credentials from FeatureSwitch, picks the base URL, user name and token by login kind, and
 * builds the service. Each request method signs a fresh timestamp, enqueues the call, and attaches
 * a callback from createCallback that turns the reply code into a ShareInfo posted on the default
 * EventBus. The controller subscribes itself and forwards every ShareInfo on that bus, not only
 * its own, to its listener on the main thread, until unregister is called.
 */
package app.sharing;

import android.content.Context;

import app.device.DeviceManager;
import app.common.utils.ApiSigner;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.cloud.flow.PasswordStore;
import app.share.api.ShareApi;
import app.share.model.ShareInfo;
import app.util.FeatureSwitch;
import app.core.util.ShareBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.OtherShareDevUserBean;

import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ShareDevController {

    /**
     * Attached for an unresolvable host and for reply codes 4101 and 4124; other failures carry
     * only a false flag.
     */
    public enum ShareError {NETWORK, CAN_NOT_ADD_DEV_FOR_YOURSELF, DELETE_FROM_SHARED};

    /**
     * Each result carries one of these so the listener can tell which request it answers.
     */
    public enum ShareAction {SEARCH_USER, SHARE_DEV, CANCEL_SHARE,
        GET_MY_SHARE_DEV_USER_LIST, GET_OTHER_SHARE_DEV_USER_LIST,
        ACCPET_SHARE, REJECT_SHARE, ADD_DEVICE_FROM_SHARED};
    public String appUuid;
    public String appKey;
    public String appSecret;
    /**
     * Stays 0 when APP_MOVECARD is empty or does not parse as an integer.
     */
    public int moveCard;
    /**
     * Sent with every request as the version parameter.
     */
    public String apiVersion = "v1";

    public ShareListener listener;

    public String username;
    public int userType;
    public String userToken;
    /**
     * Stays null when the login is not privileged. The list, accept and reject methods then return
     * silently, while the others throw inside their try and post a failure event.
     */
    public ShareApi service;

    public ShareDevController(Context context, ShareListener listener) {
        // For a non-privileged login every field keeps its default, yet the controller still
        // registers with EventBus below.
        if (DeviceManager.getInstance().isPrivilegedLogin(context)) {
            this.listener = listener;
            this.userType = DeviceManager.getInstance().getLastLoginType(context);
            this.appUuid = FeatureSwitch.getValue(context, "APP_UUID");
            this.appKey = FeatureSwitch.getValue(context, "APP_KEY");
            this.appSecret = FeatureSwitch.getValue(context, "APP_SECRET");
            String strMoveCard = FeatureSwitch.getValue(context, "APP_MOVECARD");
            try {
                if (StringUtils2.isNotEmpty(strMoveCard)) {
                    moveCard = Integer.parseInt(strMoveCard);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The share server's address is the manifest's SHARE_API_URL when it is set.
            String baseUrl = FeatureSwitch.getValue(context, "SHARE_API_URL");
            // An empty or null manifest value falls back to the built-in address.
            if (!StringUtils2.isNotEmpty(baseUrl)) {
                baseUrl = "https://share-api.example/";
            }
            // Cloud logins get a sub-path chosen by userType: 7 adds "fb/", 5 adds "wx/", 8 adds
            // "line/", and any other type keeps the base. Retrofit rejects a base URL whose path
            // does not end in '/', so the manifest value must end with one too.
            if (DeviceManager.getInstance().isCloudLogin(context)) {
                if (userType == 7) {
                    baseUrl += "fb/";
                } else if (userType == 5) {
                    baseUrl += "wx/";
                } else if (userType == 8) {
                    baseUrl += "line/";
                }
                String loginJson = SharedPrefs.getInstance(context).getString("user_username_wechat", "");
                // The stored token is read raw here and decoded with DecGeneralDevInfo only after
                // the user name has been parsed.
                userToken = PasswordStore.getInstance(context).getWechatPassword(context);
                if (!StringUtils.isStringNULL(loginJson)) {
                    String wechatInfo = FunSDK.DecGeneralDevInfo(loginJson);
                    if (!StringUtils.isStringNULL(wechatInfo)) {
                        try {
                            // the user name follows "ue=" and ends at the next ';'
                            int start = wechatInfo.indexOf("ue=");
                            // For "ab;ue=bob;x=1", start is 3, and substring(6, 9) gives "bob". If
                            // no ';' follows, indexOf returns -1 and substring throws; the catch
                            // leaves username null.
                            username = wechatInfo.substring(start + 3, wechatInfo.indexOf(";", start));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                userToken = FunSDK.DecGeneralDevInfo(userToken);
            } else {
                // Plain account logins take the name and password as stored, with no decoding.
                username = SharedPrefs.getInstance(context).getString("user_username", "");
                userToken = PasswordStore.getInstance(context).getSavedPassword(context);
            }
            // Connect, read and write each time out after 30 seconds, which reaches onFailure as a
            // generic failure.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
            // No converter factory is added, so the service can only return raw ResponseBody,
            // which createCallback parses by hand.
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(baseUrl);
            retrofitBuilder.client(okHttpClient);
            service = retrofitBuilder.build().create(ShareApi.class);
        }
        // Without unregister, the bus keeps this controller and its listener reachable.
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Device credentials are encrypted for user "admin" on channel 0 and sent as {"devInfo": ...}
     * alongside the plain device id and alias.
     */
    public void shareDevice(String deviceId, String alias, String devPwd) {
        String timestamp = ShareBean.getTimestamp();
        try {
            // The signature covers this call's own timestamp, so it is recomputed for every
            // request.
            String signature = ApiSigner.sign(appUuid, appKey, appSecret,
                    timestamp, moveCard);
            String devInfo = FunSDK.EncDevInfo(deviceId,
                    "admin", devPwd, 0);
            JSONObject devInfoJO = new JSONObject();
            devInfoJO.put("devInfo", devInfo);
            String jsonString = devInfoJO.toJSONString();
            Call<ResponseBody> call = service.addShare(appUuid, appKey, apiVersion,
                    timestamp, signature, username, userToken, deviceId, alias, jsonString);
            call.enqueue(createCallback(ShareAction.SHARE_DEV));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ShareInfo(false, null, ShareAction.SHARE_DEV));
        }
    }

    /**
     * Differs from shareDevice in calling addShareV2 and passing the caller's channel count into
     * the encrypted device info.
     */
    public void addDeviceFromShared(String deviceId, String alias, String devPwd, int channelNum) {
        String timestamp = ShareBean.getTimestamp();
        try {
            String signature = ApiSigner.sign(appUuid, appKey, appSecret,
                    timestamp, moveCard);
            String devInfo = FunSDK.EncDevInfo(deviceId,
                    "admin", devPwd, channelNum);
            JSONObject devInfoJO = new JSONObject();
            devInfoJO.put("devInfo", devInfo);
            String jsonString = devInfoJO.toJSONString();
            Call<ResponseBody> call = service.addShareV2(appUuid, appKey, apiVersion,
                    timestamp, signature, username, userToken, deviceId, alias, jsonString);
            call.enqueue(createCallback(ShareAction.ADD_DEVICE_FROM_SHARED));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ShareInfo(false, null, ShareAction.SHARE_DEV));
        }
    }
    /**
     * The device id alone identifies the share to remove.
     */
    public void cancelShare(String devId) {
        String timestamp = ShareBean.getTimestamp();
        try {
            String signature = ApiSigner.sign(appUuid, appKey, appSecret,
                    timestamp, moveCard);
            Call<ResponseBody> call = service.deleteShare(appUuid, appKey, apiVersion,
                    timestamp, signature, username, userToken, devId);
            call.enqueue(createCallback(ShareAction.CANCEL_SHARE));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ShareInfo(false, null, ShareAction.CANCEL_SHARE));
        }
    }

    /**
     * The keyword is passed through unchanged; matching users come back in the event's data
     * string.
     */
    public void searchUser(String keyword) {
        String timestamp = ShareBean.getTimestamp();
        try {
            String signature = ApiSigner.sign(appUuid, appKey, appSecret,
                    timestamp, moveCard);
            Call<ResponseBody> call = service.searchUser(appUuid, appKey, apiVersion,
                    timestamp, signature, username, userToken, keyword);
            call.enqueue(createCallback(ShareAction.SEARCH_USER));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ShareInfo(false, null, ShareAction.SEARCH_USER));
        }
    }

    /**
     * With no service, nothing is posted, so the listener hears nothing for this call.
     */
    public void getMyShareDevUsers() {
        if (service == null) return;
        String timestamp = ShareBean.getTimestamp();
        try {
            String signature = ApiSigner.sign(appUuid, appKey, appSecret,
                    timestamp, moveCard);
            Call<ResponseBody> call = service.listShares(appUuid, appKey, apiVersion,
                    timestamp, signature, username, userToken);
            call.enqueue(createCallback(ShareAction.GET_MY_SHARE_DEV_USER_LIST));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ShareInfo(false, null, ShareAction.GET_MY_SHARE_DEV_USER_LIST));
        }
    }

    /**
     * Uses the same action tag as getMyShareDevUsers, so the listener cannot tell the two results
     * apart by action.
     */
    public void getMyShareDevUsersByDevice(String sn) {
        if (service == null) return;
        String timestamp = ShareBean.getTimestamp();
        try {
            String signature = ApiSigner.sign(appUuid, appKey, appSecret,
                    timestamp, moveCard);
            Call<ResponseBody> call = service.listSharesByDevice(appUuid, appKey, apiVersion,
                    timestamp, signature, username, userToken, sn);
            call.enqueue(createCallback(ShareAction.GET_MY_SHARE_DEV_USER_LIST));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ShareInfo(false, null, ShareAction.GET_MY_SHARE_DEV_USER_LIST));
        }
    }

    /**
     * Lists shares offered to this user by others, the ones acceptShare and rejectShare act on by
     * share id.
     */
    public void getOtherShareDevUsers() {
        if (service == null) return;
        String timestamp = ShareBean.getTimestamp();
        try {
            String signature = ApiSigner.sign(appUuid, appKey, appSecret,
                    timestamp, moveCard);
            Call<ResponseBody> call = service.listShareRecords(appUuid, appKey, apiVersion,
                    timestamp, signature, username, userToken);
            call.enqueue(createCallback(ShareAction.GET_OTHER_SHARE_DEV_USER_LIST));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ShareInfo(false, null, ShareAction.GET_OTHER_SHARE_DEV_USER_LIST));
        }
    }
    /**
     * A null bean or service returns without posting any event.
     */
    public void acceptShare(OtherShareDevUserBean bean) {
        if (service == null) return;
        if (bean == null) return;
        String timestamp = ShareBean.getTimestamp();
        try {
            String signature = ApiSigner.sign(appUuid, appKey, appSecret,
                    timestamp, moveCard);
            Call<ResponseBody> call = service.acceptShare(appUuid, appKey, apiVersion,
                    timestamp, signature, username, userToken, bean.getShareId());
            call.enqueue(createCallback(ShareAction.ACCPET_SHARE));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ShareInfo(false, null, ShareAction.ACCPET_SHARE));
        }
    }
    /**
     * Mirrors acceptShare but calls refuseShare, with the same silent return on null.
     */
    public void rejectShare(OtherShareDevUserBean bean) {
        if (service == null) return;
        if (bean == null) return;
        String timestamp = ShareBean.getTimestamp();
        try {
            String signature = ApiSigner.sign(appUuid, appKey, appSecret,
                    timestamp, moveCard);
            Call<ResponseBody> call = service.refuseShare(appUuid, appKey, apiVersion,
                    timestamp, signature, username, userToken, bean.getShareId());
            call.enqueue(createCallback(ShareAction.REJECT_SHARE));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ShareInfo(false, null, ShareAction.REJECT_SHARE));
        }
    }
    /**
     * Maps each reply to exactly one ShareInfo. For example, {"code":2000,"data":"[...]"} posts
     * success with that data; code 4101 posts CAN_NOT_ADD_DEV_FOR_YOURSELF; 4124 posts
     * DELETE_FROM_SHARED; any other code posts a plain failure. Code 2000 without data, a missing
     * code, unparsable JSON or a null body, such as on an HTTP error status, all fall through to
     * the failure post at the end.
     */
    public final Callback<ResponseBody> createCallback(final ShareAction action) {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            // The body is URL-decoded before JSON parsing: a '+' becomes a space,
                            // and a malformed % escape throws, which the catch turns into the
                            // final failure post.
                            String jsonResult = URLDecoder.decode(body.string(), "UTF-8");
                            System.out.println("jsonResult:" + jsonResult);
                            if (jsonResult != null) {
                                JSONObject jsonObject = JSON.parseObject(jsonResult);
                                if (jsonObject != null && jsonObject.containsKey("code")) {
                                    int errorCode = jsonObject.getIntValue("code");
                                    if (errorCode == 2000) {
                                        String data = jsonObject.getString("data");
                                        if (data != null) {
                                            EventBus.getDefault().post(new ShareInfo(true, data, action));
                                            // Returning here keeps the generic failure below from
                                            // also being posted.
                                            return;
                                        }
                                    } else {
                                        if (errorCode == 4101) {
                                            EventBus.getDefault().post(new ShareInfo(ShareError.CAN_NOT_ADD_DEV_FOR_YOURSELF, null, action));
                                        } else if (errorCode == 4124) {
                                            EventBus.getDefault().post(new ShareInfo(ShareError.DELETE_FROM_SHARED, null, action));
                                        } else {
                                            EventBus.getDefault().post(new ShareInfo(false, null, action));
                                        }
                                        System.out.println("error:"+errorCode);
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached by every path that did not return above.
                EventBus.getDefault().post(new ShareInfo(false, null, action));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // An UnknownHostException, where the host name cannot be resolved, reports
                // NETWORK. Timeouts and other errors report a plain failure.
                if (t instanceof UnknownHostException) {
                    EventBus.getDefault().post(new ShareInfo(ShareError.NETWORK, null, action));
                } else {
                    EventBus.getDefault().post(new ShareInfo(false, null, action));
                }
            }
        };
    }

    /**
     * MAIN mode delivers on the Android main thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEventBusPushInfo(ShareInfo info) {
        if (info != null) {
            if (listener != null) {
                listener.onShareResult(info);
            }
        }
    }

    /**
     * Receives every ShareInfo this controller sees, including ones posted by other controllers on
     * the same bus.
     */
    public interface ShareListener {
        void onShareResult(ShareInfo shareInfo);
    }
}
