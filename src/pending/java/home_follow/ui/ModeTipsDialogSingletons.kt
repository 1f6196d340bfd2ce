/*
 * Holds one reusable composable lambda, run in a Column scope, that draws the body of the
 * layout-mode tips dialog. It places a tip image above a full-width row split evenly between two
 * mode previews, spaced 16dp apart. Because it is a val on an object, the same lambda is shared
 * wherever this content is passed.
 */
package home_follow.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import home_follow.R

object ModeTipsDialogSingletons {
    // 模式提示弹窗的内容：提示图片和两种布局模式的示意
    val tipDialogContent: @Composable ColumnScope.() -> Unit = {
        Image(painter = painterResource(R.drawable.ic_mode_tip), "")
        Row(
            Modifier
                .fillMaxWidth()
                .padding(top = 24.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Equal weights of 1f give each preview half of the row's width left after the 16dp
            // gap.
            modeLayout(
                Modifier.weight(1f),
                R.drawable.ic_mode_grid, "大图模式"
            )
            modeLayout(
                Modifier.weight(1f),
                R.drawable.ic_mode_list,"紧凑模式"
            )
        }
    }
}
