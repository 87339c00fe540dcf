package com.dornelin.photomontage.api

import com.dornelin.photomontage.manphoto.model.NotiResponce
import retrofit2.Call
import retrofit2.http.GET

/** The rewards server's calls made through Retrofit. */
interface ApiInterface {
    /**
     * The path is resolved against the Retrofit instance's base URL.
     */
    @GET("notifications")
    fun notifications(): Call<NotiResponce>
}
