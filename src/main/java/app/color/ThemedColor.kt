package app.color

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse

/** The app theme's colour [themed] where it is given, else the Material theme's [material]. */
fun themedColor(material: Color, themed: Color): Color = themed.takeOrElse { material }
