/*
 * Builds one Retrofit instance that resolves relative endpoint paths against BASE_URL and parses
 * bodies with a lenient Gson. It is created on the first getClient call and the same object is
 * returned afterwards, together with the OkHttp client built at that moment.
 */
package com.galrito.maxplayer2019;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {


    public static final String BASE_URL = "https://ads-backend.example/app_api/";

    public static final String PrivacyLnk="https://sites.google.com/view/sample-privacy-page/home";
    private static Retrofit vidTheme_client;
    /**
     * Lenient mode lets Gson accept loosely formed JSON, such as unquoted names or single-quoted
     * strings.
     */
    static Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    static OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();


    public static Retrofit getClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs request and response lines, headers and full bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClientBuilder.addInterceptor(logging);
        if (vidTheme_client == null) {
            vidTheme_client = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(httpClientBuilder.build())
                    .build();
        }
        return vidTheme_client;
    }
}
