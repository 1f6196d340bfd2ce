package com.netease.huajia.im_chat_detail.ui.drawdraft

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// The colour, text and alpha roles the draw draft detail (DrawDraftDetailPage) reads under names no file holds,
// pointed at Material's as the other pages' *Roles files do: the cover's border at onSurface's faint tint, body at
// body2, the alphas at the text alphas.
internal class DrawDraftBorderRoles(val primary: Color)

internal val Colors.border: DrawDraftBorderRoles get() = DrawDraftBorderRoles(onSurface.copy(alpha = 0.12f))

internal val Typography.body: TextStyle get() = body2

internal val AppTheme.alphas: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground
