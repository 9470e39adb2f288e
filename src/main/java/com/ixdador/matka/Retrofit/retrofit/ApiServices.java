/*
 * Declares the backend calls for Retrofit to implement; each gives a Call that runs once through
 * execute or enqueue, and the Gson converter turns its answer into the named class.
 */
package com.ixdador.matka.Retrofit.retrofit;

import com.ixdador.matka.Retrofit.Model.OrderRequest;
import com.ixdador.matka.Retrofit.Model.OrderResponse;
import com.ixdador.matka.Retrofit.Model.ResponseAppLimitation.ResponseAppLimitation;
import com.ixdador.matka.Retrofit.Model.ResponseBanner.ResponseBanner;
import com.ixdador.matka.Retrofit.Model.ResponseWalletRecharge.ResponseWalletRecharge;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiServices {
    /**
     * Paths have no leading slash, so they resolve under the base URL's path: with a base ending
     * in /missing/ this call goes to /missing/getbanner.
     */
    @FormUrlEncoded
    @POST("getbanner")
    Call<ResponseBanner> getbanner(@Field("user_id") String user_id);

    /**
     * No form encoding here: Gson sends the OrderRequest as a JSON body.
     */
    @POST("createOrder")
    Call<OrderResponse> createOrder(@Body OrderRequest orderRequest);

    @FormUrlEncoded
    @POST("addfund")
    Call<ResponseWalletRecharge> addfund(@Field("user_id") String user_id, @Field("amount") String amount);

    /**
     * Takes no parameters, so the POST goes out with an empty body.
     */
    @POST("getAppLimitation")
    Call<ResponseAppLimitation> getAppLimitation();
}
