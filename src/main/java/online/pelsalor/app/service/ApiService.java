/*
 * Retrofit endpoint declarations for login, registration and validation. Each method returns an
 * unexecuted Call that the caller must enqueue or execute, and the request object is sent as the
 * body.
 */
package online.pelsalor.app.service;

import online.pelsalor.app.service.model.request.LoginRequest;
import online.pelsalor.app.service.model.request.RegisterRequest;
import online.pelsalor.app.service.model.request.ValidationRequest;
import online.pelsalor.app.service.model.response.ApiResponse;
import online.pelsalor.app.service.model.response.LoginResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    @POST("mlogin")
    Call<ApiResponse<LoginResponse>> login(@Body LoginRequest request);

    @POST("register")
    Call<ApiResponse> register(@Body RegisterRequest request);

    @POST("validate")
    Call<ApiResponse> validate(@Body ValidationRequest request);
}
