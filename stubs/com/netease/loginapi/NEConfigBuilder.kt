// Stand-in for the login SDK's config builder (absent core): keeps the product; the keys are not used here.
package com.netease.loginapi

class NEConfigBuilder {
    private var product = ""

    fun product(product: String) = apply { this.product = product }

    fun ursServerPublicKey(key: String) = this

    fun ursClientPrivateKey(key: String) = this

    fun build() = NEConfig(product)
}
