package com.netease.huajia.cooperated_buyer.model

import kotlin.random.Random

/** [length] characters drawn at random from [chars] (the sample payload's remark). */
internal fun randomStringByKotlinRandom(chars: String, length: Int): String =
    String(CharArray(length) { chars[Random.nextInt(chars.length)] })
