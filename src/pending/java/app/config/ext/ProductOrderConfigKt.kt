package app.config.ext

import app.util2.AppUtils2
import com.netease.huajia.core.model.android_config.ProductOrderConfig

/**
 * True only when a max version is configured and the running version code does not exceed it.
 */
fun ProductOrderConfig?.meetsMinVersion(): Boolean {
    return this != null && (this.ovsProductDetailH5MaxVersion != null && this.ovsProductDetailH5MaxVersion >= AppUtils2.instance.versionCode)
}
