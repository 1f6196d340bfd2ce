package app.chat.annotation

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle

/**
 * The string annotation wraps the styled text, so its range covers exactly baseMessageData.text.
 */
fun applyAnnotationStyle(builder: AnnotatedString.Builder, baseMessageData: BaseMessageData, spanStyle: SpanStyle) = with(builder) {
    // 追加带标签的注释
    pushStringAnnotation(baseMessageData.tag, baseMessageData.value)

    // 设置文本样式
    val styleIndex = pushStyle(spanStyle)
    // The style is popped even if append throws, keeping the builder's push and pop calls paired.
    try {
        append(baseMessageData.text)
    } finally {
        // 恢复文本样式
        pop(styleIndex)
    }
    // 结束注释
    pop()
}
