/*
 * Polls a pairing web service over Retrofit with a UUID and a time in seconds, and once a reply
 * carries a serialNumber it stores that serial and deviceType as the DeviceManager's network
 * config. getRandomUuid should run first, since effectiveTime stays 0 until it does. Each
 * requestPairing call enqueues one asynchronous query; a success reports true and, when a callback
 * is set, calls cancelRequest, whose finished flag makes later requestPairing calls return at
 * once. Failed or unrecognized replies report false and leave polling open for another try.
 */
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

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
     * Set by cancelRequest and not reset anywhere in this class, so polling stays stopped for this
     * instance.
     */
    public boolean finished;
    public String randomUuid;
    /**
     * Unix seconds at which randomUuid was made.
     */
    public long effectiveTime;
    public QueryService api;
    public PairingCallback callback;
    public Call<ResponseBody> call;

    public PairingManager(PairingCallback callback) {
        this.callback = callback;
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        api = new Retrofit.Builder()
                .baseUrl("https://pairing.example/api/")
                .client(okHttpClient)
                .build()
                .create(QueryService.class);
    }

    public final Callback<ResponseBody> createResultCallback() {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String jsonResult = null;
                        try {
                            // The body is URL-decoded before JSON parsing; an IOException while
                            // reading falls through to the false report below.
                            jsonResult = URLDecoder.decode(body.string(), "UTF-8");
                            System.out.println("jsonResult:" + jsonResult);
                            if (jsonResult != null) {
                                JSONObject obj = JSON.parseObject(jsonResult);

                                // A reply without serialNumber means not paired yet and reports
                                // false.
                                if (obj != null && obj.containsKey("serialNumber")) {
                                    String sn = obj.getString("serialNumber");
                                    int type = obj.getInteger("deviceType");

                                    SDK_CONFIG_NET_COMMON_V2 data = new SDK_CONFIG_NET_COMMON_V2();
                                    ByteUtils.copyString(data.st_14_sSn, sn);
                                    data.st_15_DeviceType = type;
                                    DeviceManager.getInstance().setNetCommonConfig(data);

                                    if (callback != null) {
                                        callback.onPairingResult(true);
                                        // Stops polling only inside the callback check.
                                        cancelRequest();
                                    }

                                    return;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (callback != null) {
                    callback.onPairingResult(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (callback != null) {
                    callback.onPairingResult(false);
                }
            }
        };
    }

    public void requestPairing(String uuid) {
        if (finished) {
            return;
        }

        System.out.println("randomUuid:" + uuid + " effectiveTime:" + effectiveTime);

        try {
            // An exception while building or enqueuing the call is reported as false rather than
            // thrown.
            call = api.query(uuid, effectiveTime);
            call.enqueue(createResultCallback());
        } catch (Exception e) {
            e.printStackTrace();

            if (callback != null) {
                callback.onPairingResult(false);
            }
        }
    }

    public String getRandomUuid() {
        // Generates only when StringUtils finds the field empty, so later calls return the same
        // UUID and keep its effectiveTime.
        if (StringUtils.isStringNULL(randomUuid)) {
            randomUuid = UuidUtils.randomUuid();
            effectiveTime = System.currentTimeMillis() / 1000;
            System.out.println("randomUuid:" + randomUuid);
        }
        return randomUuid;
    }

    public void cancelRequest() {
        finished = true;

        if (call != null) {
            // call is cleared only when this cancel runs; an already cancelled call stays
            // referenced.
            if (!call.isCanceled()) {
                call.cancel();
                call = null;
            }
        }
    }
}
