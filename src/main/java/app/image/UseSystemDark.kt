package app.image

import androidx.compose.runtime.Composable
import app.theme.isSystemInDarkMode

/** Whether an image follows the system's dark mode, unless the caller says otherwise. */
@Composable
fun defaultUseSystemDark(): Boolean = isSystemInDarkMode()
