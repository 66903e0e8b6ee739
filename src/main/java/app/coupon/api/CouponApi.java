/*
 * Declares two Retrofit calls that return raw bodies: a GET asking whether a user has an unused
 * coupon, and a form POST that moves a device binding from an old uuid to a new one.
 */
package app.coupon.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import okhttp3.ResponseBody;

public interface CouponApi {
    @GET("/open/api/userCoupon/exist-unused.do")
    Call<ResponseBody> queryUnusedCoupon(@Query("userId") String userId);

    /**
     * Version, time and secret fill the URL path; the old and new uuids go in the query string,
     * and the user name and password travel as form fields.
     */
    @FormUrlEncoded
    @POST("businessTrans/{version}/{timeMillis}/{secret}.rs")
    Call<ResponseBody> rebindDevice(
            @Header("uuid") String uuid,
            @Header("appKey") String appKey,
            @Path("version") String version,
            @Path("timeMillis") String timeMillis,
            @Path("secret") String secret,
            @Query("oldUuid") String oldUuid,
            @Query("newUuid") String newUuid,
            @Field("uname") String userName,
            @Field("upass") String password
    );
}
