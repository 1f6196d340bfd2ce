/*
 * Reads form limits from a possibly null config, falling back to fixed defaults when the config,
 * its section or the value is null.
 */
package com.netease.huajia.auth.model

fun OvsApplyFormConfig?.expertiseTagsMaxCountWithDefault(): Int =
    this?.expertiseTagsConfig?.maxCount ?: 3

fun OvsApplyFormConfig?.expertiseTagsMinCountWithDefault(): Int =
    this?.expertiseTagsConfig?.minCount ?: 1

fun OvsApplyFormConfig?.homepageUrlMaxCountWithDefault(): Int =
    this?.homepageUrlsConfig?.maxCount ?: 5

/**
 * A missing length means no limit.
 */
fun OvsApplyFormConfig?.homepageUrlMaxLengthWithDefault(): Int =
    this?.homepageUrlsConfig?.maxLength ?: Int.MAX_VALUE

fun OvsApplyFormConfig?.worksRequiredCountWithDefault(): Int =
    this?.worksConfig?.requiredCount ?: 10
