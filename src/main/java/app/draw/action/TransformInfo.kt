/*
 * Transform values whose defaults give the identity: no offset, unit scale and no rotation.
 */
package app.draw.action

data class TransformInfo(
    val translateX: Float = 0F, //x轴偏移
    val translateY: Float = 0F, //y轴偏移
    val scale: Float = 1f, //缩放因子
    val rotation: Float = 0f
)
