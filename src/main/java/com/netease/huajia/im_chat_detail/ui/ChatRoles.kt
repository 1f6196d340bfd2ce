package com.netease.huajia.im_chat_detail.ui

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

// The theme roles the chat screen and its file dialog read under names no file holds, pointed at Material's as the
// other screens' role files do.

// The file dialog's (ChatFileDetailDialog) title and card ground, as the other screens' role files point them.
internal val Typography.title: TextStyle get() = subtitle2

internal val Color.card: Color get() = this

// The chat tabs' (TabItemRenderer) ground and outline: the page background itself, a faint onSurface line.
internal val Color.secondary: Color get() = this

internal class ChatLineRoles(val primary: Color)

internal val Colors.line: ChatLineRoles get() = ChatLineRoles(onSurface.copy(alpha = 0.12f))
