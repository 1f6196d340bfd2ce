package com.netease.huajia.physical_goods.model

// Falls back to 100 when there is no SKU or it sets no limit.
fun RalvoTroDetailPayload.Sku?.maxCount(): Int {
    // A null receiver or null maxCountRaw both yield 100.
    return this?.maxCountRaw ?: 100
}
