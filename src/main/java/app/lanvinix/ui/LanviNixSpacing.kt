/*
 * Shared spacing values for the publish screens.
 */
package app.lanvinix.ui

import androidx.compose.ui.unit.dp

/*** 项目发布页面统一间距定义*/
object LanviNixSpacing {
    val horizontalSpacing = 12.dp
    val verticalSpacing = 12.dp
}
