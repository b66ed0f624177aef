/*
 * Declares one Retrofit call that form-POSTs an app_id field to the adsid endpoint and parses the
 * reply as MainResponse.
 */
package com.ralviria.foldergallery.Api;

import com.ralviria.foldergallery.Request.MainResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIInterface {

    @FormUrlEncoded
    @POST("adsid")
    Call<MainResponse> adsid(@Field("app_id") String app_id);
}
