package com.netease.huajia.physical_editor.ui

import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// The text and alpha roles the editor's tips dialogs read under names no file holds, pointed at Material's
// as `collection/ui/CollectedRoles` does: the texts at caption/body2/subtitle1, a subtitle's alpha at the secondary
// text alpha.

internal val Typography.caption1: TextStyle get() = caption

internal val Typography.body: TextStyle get() = body2

internal val Typography.subtitle: TextStyle get() = subtitle1

internal val AppTheme.alpha: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val TextAlphaOnBackground.textOnBackground: Float get() = secondary
