/*
 * Retrofit endpoints for latest firmware: one uuid sent as the sn query parameter, or many posted
 * as a JSON body.
 */
package app.firmware.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface FirmwareApi {

    @POST("latestCache?")
    Call<ResponseBody> getLatestCache(@Query("sn") String uuid);

    @POST("latestCacheMulti?")
    Call<ResponseBody> getLatestCacheMulti(@Body RequestBody uuids);
}
