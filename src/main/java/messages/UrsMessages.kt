package messages

import com.netease.huajia.R

/** String resources of the sign-in (URS) messages. */
object UrsMessages {
    /** Shown when the sign-in service's error has no text of its own. */
    val defaultError: Int = R.string.error_urs_default
}
