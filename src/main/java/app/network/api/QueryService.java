/*
 * A Retrofit interface that POSTs to "query?" with B and T as URL query parameters and returns the
 * raw response body.
 */
package app.network.api;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

import okhttp3.ResponseBody;

public interface QueryService {

    @POST("query?")
    Call<ResponseBody> query(@Query("B") String akFlag, @Query("T") long startId);
}
