/*
 * True only when the config's maximum version is set and is not below the app's current version
 * code.
 */
package app.config.ext

import app.util2.AppUtils2
import com.netease.huajia.core.model.android_config.ProductOrderConfig

fun ProductOrderConfig?.meetsMinVersion(): Boolean {
    return this != null && (this._ovsProductDetailH5MaxVersion != null && this._ovsProductDetailH5MaxVersion >= AppUtils2.getVersionCode())
}
