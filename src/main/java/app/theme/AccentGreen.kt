package app.theme

import androidx.compose.ui.graphics.Color

/** 纯绿色 (the same value as in app/theme/ThemeColors.kt, still out of the build; drop this file when that one comes in) */
val accentGreen = Color(0xFF00FF00)
