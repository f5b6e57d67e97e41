package online.pelsalor.app.service;

import android.app.Activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wraps a Retrofit callback for a screen. Every response, whatever its HTTP status, and every
 * failure is handed on to the wrapped callback, on the activity's UI thread, because the handlers
 * open dialogs and start activities.
 */
public class ApiServiceCallback<T> implements Callback<T> {

    private final Activity activity;
    private final Callback<T> callback;

    public ApiServiceCallback(Activity activity, Callback<T> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        activity.runOnUiThread(() -> callback.onResponse(call, response));
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        activity.runOnUiThread(() -> callback.onFailure(call, t));
    }
}
