/*
 * Hands out one shared Retrofit client for BASE_URL, building it on first use and again whenever
 * BASE_URL has changed since the last build.
 */
package com.selrolio.onlinegame.Networking;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClientInstance {
    /**
     * The server's address. It points at this machine unless the system property "server.url"
     * names another, and a test may set it before the next call.
     */
    public static String BASE_URL = System.getProperty("server.url", "http://127.0.0.1:8080/");
    private static Retrofit retrofit;

    /**
     * Scalars come before Gson, so a Call<String> such as getNotice gets the plain body.
     */
    public static Retrofit getRetrofitInstance() {
        // Compares the built client's base URL with BASE_URL, so reassigning BASE_URL takes effect
        // on the next call; BASE_URL must end in "/" or the Retrofit builder rejects it.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(BASE_URL)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
