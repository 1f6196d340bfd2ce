/*
 * Creates the ArtistApi once, on the first getApi() or ArtistApiHolder.api read, and reuses it
 * after that. Kotlin's default lazy is synchronized, so concurrent first reads still build only
 * one instance.
 */
package com.netease.huajia.api

import app.json.JsonHelper
import app.network.PathProvider
import app.network.Requests
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

private val lazyApi = lazy { createApi() }

fun getApi(): ArtistApi {
    return lazyApi.value
}

private fun createApi(): ArtistApi {
    // Requests.getConfig() supplies the OkHttp client, so its settings apply to every ArtistApi
    // call.
    val okClient = Requests.getConfig()

    //构建 Retrofit 对象
    return Retrofit.Builder()
        .client(okClient)
        .addCallAdapterFactory(DeferredCallAdapterFactory.create())
        .addConverterFactory(MoshiConverterFactory.create(JsonHelper.defaultMoshi))
        .baseUrl(PathProvider.instance.resolveApiUrl("/"))
        .build()
        .create(ArtistApi::class.java)
}

/** The shared [ArtistApi], as the view models name it. */
object ArtistApiHolder {
    val api: ArtistApi
        get() = getApi()
}
