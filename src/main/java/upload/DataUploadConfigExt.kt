package upload

import com.netease.huajia.core.model.android_config.DataUploadConfig

/** The upload's encryption key from the config's "k"; null uploads unencrypted. */
fun DataUploadConfig.key(): String? = _k

/** Whether one of the config's life spans is in force now. */
fun DataUploadConfig.isEnabled(): Boolean = lifeSpanConfig?.any { it.isActive() } == true
