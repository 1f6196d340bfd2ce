// Stand-in for the login SDK's per-product config (the first commit's NEConfig.java needs the SDK's absent
// core): the product, and the app id and token that the sign-in stand-in (URSdk) sets.
package com.netease.loginapi

class NEConfig(val product: String) {
    var appId: String? = null
    var token: String? = null
}
