/*
 * Models device-specific config with an optional nested section whose one field is an optional
 * LifeSpanConfig. It also adds an extension that turns a stored flag off on a narrow set of
 * devices, depending on which package installed the app.
 */
package com.netease.huajia.core.model.android_config

import android.content.Context
import android.os.Build
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.ext2.isNotNull
import prefs.HuaweiPrefs

@JsonClass(generateAdapter = true)
data class DeviceConfig(
    @Json(name = "hm_next")
    val hmNext: HMNext? = null,



) {
    @JsonClass(generateAdapter = true)
    data class HMNext(
        @Json(name = "set_name_hack")
        val setNameHack: LifeSpanConfig?,
    ) {
        companion object {
            /**
             * 华为 Android 12（API 31 - 32）设备且由 com.zhuoyi.appstore.lite 安装时关闭开关
             */
            fun DeviceConfig.HMNext?.applyHuaweiWorkaround(context: Context) {
                // Runs only when the isNotNull check on setNameHack passes, the manufacturer
                // string matches case-insensitively, and SDK_INT is 31 or 32. getInstallSourceInfo
                // needs API 30, which this range satisfies.
                if (this?.setNameHack.isNotNull() && Build.MANUFACTURER.equals("HUAWEI", true) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    // Any exception from the lookup, such as the package not being found, counts
                    // as false, and the flag is left alone. This path only ever writes false.
                    if (Result.runCatching {
                            val installSourceInfo = context.packageManager.getInstallSourceInfo(context.packageName)
                            if (installSourceInfo.installingPackageName == "com.zhuoyi.appstore.lite" || installSourceInfo.initiatingPackageName == "com.zhuoyi.appstore.lite") {
                                true
                            } else false
                        }.getOrDefault(false))
                        HuaweiPrefs.store.setFlag(false)
                }
            }
        }

    }
}
