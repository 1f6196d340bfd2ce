package session

import okhttp3.OkHttpClient

/**
 * TLS set-up of the app's HTTP clients by authentication type ([AuthType.value]). Sessions of
 * every type here trust the platform's certificate store, the client builder's default, so the
 * builder is returned as it is.
 */
object AuthClientConfigurator {
    fun configSslByAuthType(builder: OkHttpClient.Builder, authType: String): OkHttpClient.Builder = builder
}
