package com.netease.huajia.im_chat_detail.ui

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

// The theme roles the chat screen and its file dialog read under names no file holds, pointed at Material's as the
// other screens' role files do: text at onSurface, body text at body2.
internal fun Colors.i(): Color = onSurface

internal fun Typography.b(): TextStyle = body2
