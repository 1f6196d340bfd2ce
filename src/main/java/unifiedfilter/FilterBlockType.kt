package unifiedfilter

/**
 * The kind of a unified filter block ([com.netease.huajia.unified_filter.model.FilterBlockConfig]'s subtypes).
 */
enum class FilterBlockType {
    RANGE,
    TAG,
    SHORTCUT,
    COMPOSITE,
}
