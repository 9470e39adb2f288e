/*
 * Makes a new Retrofit client of ApiServices on every call and reads the base URL at that moment,
 * so a changed property applies only to clients made afterwards; Gson turns bodies into the model
 * classes.
 */
package com.ixdador.matka.Retrofit.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class API_Config {
    // The backend's address: the system property api.base_url, else the backend stand-in on this machine.
    public static final String BASE_URL_PROPERTY = "api.base_url";

    public static ApiServices getApiClient_ByPost() {
        // Retrofit callbacks are posted to the main looper, so they may touch views; under
        // Robolectric they run only when that looper is idled.
        Handler mainThread = new Handler(Looper.getMainLooper());
        // Retrofit rejects a base URL without a trailing slash, so any value set for the property
        // must end in one, as the default does.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread::post)
                .build()
                .create(ApiServices.class);
    }
}
