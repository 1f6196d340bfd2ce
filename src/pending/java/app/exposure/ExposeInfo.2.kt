package app.exposure

/**
 * 曝光信息
 * @param firstExposedTimeTs 首次曝光时间戳
 * @param isFCounted 是否已统计
 */
class ExposeInfo(
    var firstExposedTimeTs: Long,
    var isFCounted: Boolean = false,
)
