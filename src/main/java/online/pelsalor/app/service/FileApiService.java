/*
 * Retrofit endpoints for a file server: a multipart upload of named parts that returns a String,
 * and a download by id that returns raw bytes.
 */
package online.pelsalor.app.service;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

public interface FileApiService {

    @Multipart
    @POST("/")
    Call<String> upload(@PartMap Map<String, RequestBody> requestBodyMap);

    @GET("/{id}")
    Call<byte[]> download(@Path("id") String id);
}
