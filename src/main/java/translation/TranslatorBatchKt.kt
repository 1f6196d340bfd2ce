package translation

import com.netease.huajia.im.model.IMTranslatorConfig

/**
 * How many messages one auto translation pass sends (no file held it; written from the chat's caller): the
 * config's raw `batch_max_count`, never below 0 (`take` refuses a negative count); none without a config, as auto
 * translation itself is switched by that config.
 */
fun batchRequestMaxCounts(config: IMTranslatorConfig?): Int = config?.batchRequestMaxCountsRaw?.coerceAtLeast(0) ?: 0
