package app.pairing;

import app.device.DeviceManager;
import app.network.api.QueryService;
import app.pairing.callback.PairingCallback;
import app.client.util.UuidUtils;

import app.common.ByteUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

import j.b_2;
import j.d_2;
import j.r;
import j.s;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

/**
 * 配对请求封装类
 */
public class PairingManager {
    /**
     * Set by cancelRequest and never cleared, so one instance pairs at most once.
     */
    public boolean finished;
    public String randomUuid;
    /**
     * Seconds since the epoch, taken when randomUuid is generated. It stays 0 until getRandomUuid
     * runs.
     */
    public long effectiveTime;
    public QueryService api;
    public PairingCallback callback;
    public b_2<ResponseBody> call;

    public PairingManager(PairingCallback callback) {
        this.callback = callback;
        // 30 s each for read, connect and write.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        api = new s.b_2()
                .a("https://pairing.example/api/")
                .e(okHttpClient)
                .c()
                .b(QueryService.class);
    }

    public final d_2<ResponseBody> createResultCallback() {
        return new d_2<ResponseBody>() {
            @Override
            public void a(b_2<ResponseBody> call, r<ResponseBody> response) {
                if (response != null) {
                    ResponseBody body = response.a();
                    if (body != null) {
                        String jsonResult = null;
                        try {
                            // The body is URL-decoded as UTF-8 before JSON parsing.
                            jsonResult = URLDecoder.decode(body.string(), "UTF-8");
                            System.out.println("jsonResult:" + jsonResult);
                            if (jsonResult != null) {
                                JSONObject obj = JSON.parseObject(jsonResult);

                                // Success requires serialNumber. Any other reply counts as
                                // failure.
                                if (obj != null && obj.containsKey("serialNumber")) {
                                    String sn = obj.getString("serialNumber");
                                    // deviceType must be present whenever serialNumber is.
                                    int type = obj.getInteger("deviceType");

                                    SDK_CONFIG_NET_COMMON_V2 data = new SDK_CONFIG_NET_COMMON_V2();
                                    ByteUtils.copyString(data.st_14_sSn, sn);
                                    data.st_15_DeviceType = type;
                                    // Stored before the callback runs, so the listener can read
                                    // it.
                                    DeviceManager.getInstance().setNetCommonConfig(data);

                                    if (callback != null) {
                                        callback.onPairingResult(true);
                                        // After success the manager is finished, and later
                                        // requestPairing calls send nothing.
                                        cancelRequest();
                                    }

                                    // Skips the failure report below.
                                    return;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Reached for a null response or body, a reply without serialNumber, or an
                // IOException.
                if (callback != null) {
                    callback.onPairingResult(false);
                }
            }

            @Override
            public void b(b_2<ResponseBody> call, Throwable t) {
                if (callback != null) {
                    callback.onPairingResult(false);
                }
            }
        };
    }

    /**
     * uuid should come from getRandomUuid so that effectiveTime matches it. Each call sends a new
     * query and replaces call.
     */
    public void requestPairing(String uuid) {
        if (finished) {
            return;
        }

        System.out.println("randomUuid:" + uuid + " effectiveTime:" + effectiveTime);

        try {
            call = api.query(uuid, effectiveTime);
            call.J(createResultCallback());
        } catch (Exception e) {
            e.printStackTrace();

            if (callback != null) {
                callback.onPairingResult(false);
            }
        }
    }

    public String getRandomUuid() {
        // Generated only while unset, so repeated calls return the same uuid and timestamp.
        if (StringUtils.isStringNULL(randomUuid)) {
            randomUuid = UuidUtils.randomUuid();
            effectiveTime = System.currentTimeMillis() / 1000;
            System.out.println("randomUuid:" + randomUuid);
        }
        return randomUuid;
    }

    public void cancelRequest() {
        // Set first, so no new request starts even if call is null.
        finished = true;

        if (call != null) {
            if (!call.isCanceled()) {
                call.cancel();
                // call is cleared only when it was not already canceled.
                call = null;
            }
        }
    }
}
