// Stand-in for the login SDK's init (absent core): registers the product's config with the sign-in stand-in.
package com.netease.loginapi

import android.content.Context

object NELoginAPIFactory {
    @JvmStatic
    fun createAPI(context: Context, debug: Boolean, config: NEConfig) {
        URSdk.register(config)
    }
}
