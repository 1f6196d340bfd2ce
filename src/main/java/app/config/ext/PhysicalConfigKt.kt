/*
 * Builds the phone-number detection regex from the config's raw pattern, using a built-in pattern
 * when the config, its raw pattern or the converted regex is null.
 */
package app.config.ext

import app.ext2.toIgnoreCaseRegexOrNull
import com.netease.huajia.core.model.android_config.PhysicalConfig

fun PhysicalConfig?.detectPhoneNumberRegex(): Regex {
    return this?.detectPhoneNumberRegexRaw?.toIgnoreCaseRegexOrNull()
        ?: ("(?<=(?:电话|联系方式|联系)[:： ]{0,2})(?:1[0-9]{10}|(?:\\(?0[1-9][0-9]{1,2}\\)?[-]?)[0-9]{7,8})".toRegex())
}
