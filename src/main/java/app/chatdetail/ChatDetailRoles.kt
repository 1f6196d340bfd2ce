package app.chatdetail

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// The text, alpha and colour roles the draw draft list (ChatDrawDraftListDialogContentKt) reads under names no file holds,
// pointed at Material's as the other screens' *Roles files do: body at body2, title at subtitle2, content at onSurface,
// the alphas high/medium/low at the text alphas' primary/secondary/tertiary.
internal class ChatDetailContent(val primary: Color)

internal val Colors.content: ChatDetailContent get() = ChatDetailContent(onSurface)

internal val Typography.body: TextStyle get() = body2

internal val Typography.title: TextStyle get() = subtitle2

internal val AppTheme.alpha: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val TextAlphaOnBackground.high: Float get() = primary

internal val TextAlphaOnBackground.medium: Float get() = secondary

internal val TextAlphaOnBackground.low: Float get() = tertiary
