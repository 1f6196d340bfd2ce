/*
 * Accepts strings of two or more slash-joined segments, each 1–127 token characters or "*".
 */
package app.text

import android.annotation.SuppressLint

object MimeTypeValidator {

    @SuppressLint("RegExpSimplifiable")
    fun isMediaType(value: String) = Regex(
        "([-\\w!#$&.+^]{1,127}|\\*)(/([-\\w!#$&.+^]{1,127}|\\*))+"
    ).matches(value)

}
