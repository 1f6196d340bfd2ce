package app.login4

/**
 * The sign-in service's credentials for this app (app/signing/AppKeysProvider): the product id it is
 * registered under, the service's public key and the client's key.
 */
class AppCredentials(
    val keyAlias: String,
    val mcsPublicKeyX509: String,
    val networkSalt: String,
)
