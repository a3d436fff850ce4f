/*
 * Retrofit endpoint: one GET passing own_apps, returning the Gson-parsed body untyped.
 */
package com.galrito.maxplayer2019;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AdApi {
    @GET("all_ads_handler_api.php?")
    Call<Object> getAdId(@Query("own_apps") String vidTheme);
}
