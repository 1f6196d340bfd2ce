package com.netease.huajia.unified_filter.model

/**
 * 递归遍历 [FilterBlockConfig] 树，收集其中所有非 Composite blocks 的 filterKey。
 *
 * <p>Composite 只是包装容器，本身不携带 filterKey。
 */
fun FilterBlockConfig.collectIds(): List<String> = when (this) {
    is FilterBlockConfig.Tag -> listOf(filterKey)
    is FilterBlockConfig.Range -> listOf(filterKey)
    is FilterBlockConfig.Shortcut -> listOf(filterKey)
    is FilterBlockConfig.Composite -> subBlocks.flatMap { it.collectIds() }
}
