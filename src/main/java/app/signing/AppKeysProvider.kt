/*
 * Holds one Signer for the app, built from the app context and fixed credentials the first time
 * config is read.
 */
package app.signing

import app.login4.DefaultUrsApiImpl
import app.login4.AppCredentials
import app.login4.Signer
import app.util2.AppContext

// 延迟创建的签名实例，全局共用
private val lazyConfig = lazy { createConfig() }
/**
 * Passes the application context and an AppCredentials made of key alias, X.509 public key and
 * network salt.
 */
private fun createConfig() = DefaultUrsApiImpl(
    context = AppContext.appContext, config = AppCredentials(
        keyAlias = "YOUR_APP_ID",
        mcsPublicKeyX509 = "30819f300d06092a864886f70d010101050003818d00308189028181008edda8ad51bdba63104a81883bdfe710bf0dcf2af5103023823199d85fbe0c69d0d147ad1933f20e60edecc17d9a8198c94c3ed29211b55b1aca50c72ca954ce7113035db4bf5134f8cd1efe90eb1cb264131b0db983f1ddebb5102e47368548015054ea85c87b617730020f6c850a4356d2024b77df2317e0ddf18db767ef430203010001",
        networkSalt = "YOUR_PRIVATE_KEY"
    )
)
/**
 * Kotlin's default synchronized lazy creates the instance once, even when threads read config
 * concurrently.
 */
object AppKeysProvider {
    val config: Signer
        get() = lazyConfig.value
}
