/*
 * Declares the device-sharing HTTP endpoints as Retrofit calls. Each call is a form-encoded POST
 * whose raw response body is returned unparsed, and the caller supplies all headers and path
 * segments.
 */
package app.share.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import okhttp3.ResponseBody;

/**
 * Every call has the same shape: uuid and appKey headers, then version, timeMillis and secret path
 * segments, then the caller's uname and upass in the form body and the rest as query parameters.
 */
public interface ShareApi {

    /**
     * Takes only the common parameters; listSharesByDevice posts to this same path with a
     * shareUuid query added.
     */
    @FormUrlEncoded
    @POST("mdsharemylist/{version}/{timeMillis}/{secret}.rs")
    Call<ResponseBody> listShares(
            @Header("uuid") String uid,
            @Header("appKey") String appKey,
            @Path("version") String version,
            @Path("timeMillis") String timeMillis,
            @Path("secret") String secret,
            @Field("uname") String username,
            @Field("upass") String password
    );

    /**
     * The parameter named share supplies the acceptId query. shareUuid and powers also go as query
     * parameters in the URL, while the credentials travel in the form body.
     */
    @FormUrlEncoded
    @POST("mdshareadd/{version}/{timeMillis}/{secret}.rs")
    Call<ResponseBody> addShare(
            @Header("uuid") String uid,
            @Header("appKey") String appKey,
            @Path("version") String version,
            @Path("timeMillis") String timeMillis,
            @Path("secret") String secret,
            @Field("uname") String username,
            @Field("upass") String password,
            @Query("shareUuid") String shareUuid,
            @Query("acceptId") String share,
            @Query("powers") String powers
    );

    /**
     * Same parameters as listShares, on a different path.
     */
    @FormUrlEncoded
    @POST("mdsharelist/{version}/{timeMillis}/{secret}.rs")
    Call<ResponseBody> listShareRecords(
            @Header("uuid") String uid,
            @Header("appKey") String appKey,
            @Path("version") String version,
            @Path("timeMillis") String timeMillis,
            @Path("secret") String secret,
            @Field("uname") String username,
            @Field("upass") String password
    );

    /**
     * Same signature as addShare; the two differ only in the path they post to, so callers pick
     * the endpoint by choosing the method.
     */
    @FormUrlEncoded
    @POST("mdshareadd2/{version}/{timeMillis}/{secret}.rs")
    Call<ResponseBody> addShareV2(
            @Header("uuid") String uid,
            @Header("appKey") String appKey,
            @Path("version") String version,
            @Path("timeMillis") String timeMillis,
            @Path("secret") String secret,
            @Field("uname") String username,
            @Field("upass") String password,
            @Query("shareUuid") String shareUuid,
            @Query("acceptId") String share,
            @Query("powers") String powers
    );

    /**
     * The parameter named share supplies the devId query.
     */
    @FormUrlEncoded
    @POST("mdshareaccept/{version}/{timeMillis}/{secret}.rs")
    Call<ResponseBody> acceptShare(
            @Header("uuid") String uid,
            @Header("appKey") String appKey,
            @Path("version") String version,
            @Path("timeMillis") String timeMillis,
            @Path("secret") String secret,
            @Field("uname") String username,
            @Field("upass") String password,
            @Query("devId") String share
    );

    /**
     * search is sent as a URL query parameter, not in the form body.
     */
    @FormUrlEncoded
    @POST("usersearch/{version}/{timeMillis}/{secret}.rs")
    Call<ResponseBody> searchUser(
            @Header("uuid") String uid,
            @Header("appKey") String appKey,
            @Path("version") String version,
            @Path("timeMillis") String timeMillis,
            @Path("secret") String secret,
            @Field("uname") String username,
            @Field("upass") String password,
            @Query("search") String search
    );

    /**
     * Same signature as acceptShare and deleteShare; only the path differs.
     */
    @FormUrlEncoded
    @POST("mdsharerefuse/{version}/{timeMillis}/{secret}.rs")
    Call<ResponseBody> refuseShare(
            @Header("uuid") String uid,
            @Header("appKey") String appKey,
            @Path("version") String version,
            @Path("timeMillis") String timeMillis,
            @Path("secret") String secret,
            @Field("uname") String username,
            @Field("upass") String password,
            @Query("devId") String share
    );


    @FormUrlEncoded

    @POST("mdsharedel/{version}/{timeMillis}/{secret}.rs")
    Call<ResponseBody> deleteShare(
            @Header("uuid") String uid,
            @Header("appKey") String appKey,
            @Path("version") String version,
            @Path("timeMillis") String timeMillis,
            @Path("secret") String secret,
            @Field("uname") String username,
            @Field("upass") String password,
            @Query("devId") String share
    );

    /**
     * Like every method here, this returns a Call that sends nothing until executed or enqueued.
     * The parameter named uuid fills the shareUuid query, which listShares leaves out.
     */
    @FormUrlEncoded
    @POST("mdsharemylist/{version}/{timeMillis}/{secret}.rs")
    Call<ResponseBody> listSharesByDevice(
            @Header("uuid") String uid,
            @Header("appKey") String appKey,
            @Path("version") String version,
            @Path("timeMillis") String timeMillis,
            @Path("secret") String secret,
            @Field("uname") String username,
            @Field("upass") String password,
            @Query("shareUuid") String uuid
    );
}
