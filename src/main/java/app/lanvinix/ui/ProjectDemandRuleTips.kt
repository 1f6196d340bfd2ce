/*
 * Shows a full-width, tappable hint banner that opens the view model's link in a web page when
 * tapped. The banner is composed only while that link is non-blank; otherwise the composable emits
 * nothing.
 */
package app.lanvinix.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.publish.invitation.LanviNixViewModel
import app.res2.DrawableRes
import app.route.WebNavigator
import app.theme.AppTheme

@Composable
fun ProjectDemandRuleTips(
    viewModel: LanviNixViewModel = viewModel()
) {
    // The URL comes from lanviNixTitle and is passed unchanged to WebNavigator when the row is
    // tapped.
    val link = viewModel.lanviNixTitle.value
    val context = LocalContext.current
    // A null, empty or whitespace-only link returns before the Row is built, so no banner appears
    // that would open nothing.
    if (link.isNullOrBlank()) return
    Row (
        modifier = Modifier
            .fillMaxWidth()
            .background(color = MaterialTheme.colors.primary.copy(alpha = 0.04f))
            .clickable { openRuleLink(context, link) }
            .padding(horizontal = LanviNixSpacing.horizontalSpacing, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "不知道怎么填写需求详情？点击查看规范及详细说明",
            color = MaterialTheme.colors.onSurface,
            style = AppTheme.text.bodySmall
        )
        Icon(
            painter = painterResource(DrawableRes.ic_rule_tips),
            contentDescription = "",
            tint = Color.Unspecified
        )
    }
}

/**
 * Keeps the click lambda short by handing the context and URL straight to WebNavigator.
 */
private fun openRuleLink(context: Context, link: String) {
    WebNavigator.open(context, url = link)
}
