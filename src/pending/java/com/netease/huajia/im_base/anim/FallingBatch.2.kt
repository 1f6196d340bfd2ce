package com.netease.huajia.im_base.anim

/**
 * 一组飘落图标的批次状态
 *
 * @property id 批次 ID（唯一标识）
 * @property iconUrl 图标 URL
 * @property particles 图标粒子列表
 * @property startTimeNs 动画开始时间（纳秒，System.nanoTime()）
 */
data class FallingBatch(
    val id: Int,
    val iconUrl: String,
    val particles: List<FallingParticle>,
    val startTimeNs: Long = System.nanoTime(),
) {
    /**
     * 单个飘落图标的粒子状态
     *
     * 坐标 startX 为相对值（0.0~1.0），表示相对于 Canvas 宽度的百分比。
     * 绘制时需乘以实际 Canvas 宽度转为绝对像素，避免不同分辨率/屏幕下位置漂移。
     *
     * @property id 粒子在批次中的索引
     * @property delayMs 延迟开始时间（毫秒）
     * @property durationMs 飘落持续时间（毫秒）
     * @property startX 起始 X 坐标（0.0~1.0 相对值）
     * @property swingAmplitudePx 左右晃动幅度（像素，作用于绝对坐标）
     * @property swingFrequencyHz 晃动频率（次/动画周期）
     * @property rotationDegrees 旋转角度（度）
     * @property scale 缩放系数
     */
    data class FallingParticle(
        val id: Int,
        val delayMs: Long,
        val durationMs: Long,
        val startX: Float,
        val swingAmplitudePx: Float,
        val swingFrequencyHz: Float,
        val rotationDegrees: Float,
        val scale: Float,
    )
}
