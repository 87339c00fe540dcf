package com.dornelin.photomontage.network

import okhttp3.OkHttpClient

/** The one HTTP client the Retrofit calls share. */
object HttpClientProvider {
    /**
     * One shared client lets all calls reuse its connection pool and threads.
     */
    private val client = OkHttpClient()

    fun client() = client
}
