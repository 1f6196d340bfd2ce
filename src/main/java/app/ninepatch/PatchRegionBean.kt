package app.ninepatch

/**
 * 描述: [PatchRegionBean]区域设置
 */

data class PatchRegionBean(val startPositionPx: Int, val endPositionPx: Int)
