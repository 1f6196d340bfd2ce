package app.login4

import com.netease.gpdd.urs.UrsException

/**
 * A link that opens [goUrl] signed in with the sign-in service's session; [failUrl] when none is had.
 * The defaults are those of the compiled bridge `AutoLoginLinkKt` in the first commit.
 */
@Throws(UrsException::class)
suspend fun Signer.getAutoLoginLink(
    goUrl: String,
    failUrl: String = goUrl,
    domain: String = "mail.example",
): String = requestVerificationToken(goUrl, failUrl, domain)
