package app.config.ext

import com.netease.huajia.core.model.android_config.ConfiguredFeatures

/** Whether sessions the user removed stay out of the chat list; off while the config leaves it out. */
fun ConfiguredFeatures?.isHiddenByFeatures(): Boolean = this?.shouldRemoveSession == true
