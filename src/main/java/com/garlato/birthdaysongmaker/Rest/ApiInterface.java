/*
 * Declares one Retrofit call that form-posts the appname field to App/api/ with key and
 * Authorization headers, returning Call<Object>.
 */
package com.garlato.birthdaysongmaker.Rest;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiInterface {
    @FormUrlEncoded
    @POST("App/api/")
    Call<Object> getAll(@Field("appname") String appnamee,@Header("key")String key, @Header("Authorization") String auth);
}
