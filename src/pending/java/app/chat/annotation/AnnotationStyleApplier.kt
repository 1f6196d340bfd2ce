package app.chat.annotation

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle

/**
 * The string annotation wraps the styled text, so its range covers exactly annotationText.text.
 */
fun AnnotatedString.Builder.applyAnnotationStyle(annotationText: BaseMessageData, style: SpanStyle) {
    // 追加带标签的注释
    pushStringAnnotation(annotationText.tag, annotationText.annotation)

    // 设置文本样式
    val styleIndex = pushStyle(style)
    // The style is popped even if append throws, keeping the builder's push and pop calls paired.
    try {
        append(annotationText.text)
    } finally {
        // 恢复文本样式
        pop(styleIndex)
    }
    // 结束注释
    pop()
}
