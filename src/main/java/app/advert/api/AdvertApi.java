/*
 * Retrofit calls for adverts: one posts app key, ad use and image size as query strings; the other
 * streams an image from a full URL.
 */
package app.advert.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface AdvertApi {

    @POST("appstoreApi/advert/info/")
    Call<ResponseBody> getAdInfo(@Query("appkey") String appKey, @Query("adUse") String adUse, @Query("imgWidth") String imgWidth, @Query("imgHeight") String imgHeight);
    
    @Streaming
    @GET
    Call<ResponseBody> downloadImage(@Url String fileUrl);
}
