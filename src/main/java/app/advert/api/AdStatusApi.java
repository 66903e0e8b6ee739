/*
 * Retrofit call that posts the package name as pkg and returns the raw body.
 */
package app.advert.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AdStatusApi {

    @POST("api/adStatus/")
    Call<ResponseBody> getAdStatus(@Query("pkg") String pkg);
}
