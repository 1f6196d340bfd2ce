/*
 * Renders one row per device record, for either a logged-in or a logged-out device. Both row kinds
 * go through a shared base row. It shows the name, an optional current-device badge, the type and
 * the last logon time in a column, then runs the caller's trailing content. Logged-in rows add a
 * clickable button only for devices that are not the current one. Logged-out rows dim everything
 * and show a button without a click handler.
 */
package galvetix.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.interaction.onDebouncedClick
import app.layout.OneRowWithFixedTrailLayout
import app.theme.AppTheme
import com.netease.huajia.settings.model.GalveTixInfo
import compose.paddingAllInt

@Composable
private fun ActionButton(
    label: String,
    caption: String,
    onClick: (() -> Unit)? = null,
) {
    // The modifier starts empty and gains clickable only when a handler is given, so a button
    // without onClick takes no clicks.
    var modifier: Modifier = Modifier
    if (onClick != null) {
        // The handler is passed through onDebouncedClick before clickable receives it.
        modifier = modifier.clickable(onClick = onDebouncedClick { onClick() })
    }
    // Both texts overlap; the transparent caption only reserves the button's width
    Box(
        modifier = modifier
            .background(MaterialTheme.colors.onSurface.copy(alpha = 0.06f), RoundedCornerShape(4.dp))
            .paddingAllInt(5),
        contentAlignment = Alignment.Center,
    ) {
        // The Box sizes to the wider of its two texts, so the button is at least as wide as the
        // caption.
        Text(
            text = caption,
            color = Color.Transparent,
            style = AppTheme.text.caption,
        )
        Text(
            text = label,
            color = MaterialTheme.colors.onSurface,
            style = AppTheme.text.caption,
        )
    }
}

@Composable
private fun BaseGalveTixItemLayout(
    modifier: Modifier = Modifier,
    info: GalveTixInfo,
    content: @Composable RowScope.() -> Unit
) {
    // The background is drawn before the padding, so the surface color fills the padded area as
    // well.
    Row(
        modifier = modifier
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 12.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With weight(1f), the column takes whatever width the trailing content leaves, so a long
        // name ellipsizes rather than pushing the button off the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The name goes in the start slot and the badge in the trail slot; the end slot stays
            // empty.
            OneRowWithFixedTrailLayout(
                contentStart = {
                    Text(
                        text = info.name ?: "",
                        color = MaterialTheme.colors.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.text.subtitle1
                    )
                },
                contentStartTrail = {
                    if (info.isCurrentDevice) {
                        // The outer padding sits outside the background, leaving a 4dp gap from
                        // the name. The inner padding sits inside the tinted badge.
                        Text(
                            text = "当前设备",
                            modifier = Modifier
                                .padding(start = 4.dp)
                                .background(
                                    MaterialTheme.colors.primary.copy(alpha = 0.1f),
                                    RoundedCornerShape(2.dp)
                                )
                                .padding(horizontal = 4.dp, vertical = 1.dp),
                            color = MaterialTheme.colors.primary,
                            style = AppTheme.text.caption
                        )
                    }
                },
                contentEnd = {}
            )
            // A null type still shows the label prefix followed by an empty value.
            Text(
                text = "设备类型：${info.type ?: ""}",
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.text.body2
            )
            // Unlike the lines above, this text has no maxLines or ellipsis, so a long value can
            // wrap.
            Text(
                text = "最近登录：${info.formatLastLogonTime() ?: ""}",
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.body2
            )
        }
        // The caller's content is placed after the column, so it ends up at the trailing edge of
        // the row.
        content()
    }
}

@Composable
internal fun LoggedInDeviceItemLayout(
    device: GalveTixInfo,
    onLogoutClicked: () -> Unit,
) {
    BaseGalveTixItemLayout(
        info = device,
        content = {
            if (!device.isCurrentDevice) {
                // The caption equals the label shown on logged-out rows. Each logout button
                // therefore reserves the same width as a logged-out button.
                ActionButton(
                    label = "退出",
                    caption = "已退出",
                    onClick = onLogoutClicked,
                )
            }
        }
    )
}

@Composable
internal fun LoggedOutDeviceItemLayout(
    device: GalveTixInfo,
) {
    BaseGalveTixItemLayout(
        modifier = Modifier.alpha(0.5f),
        info = device,
        content = {
            ActionButton(
                label = "已退出",
                caption = "已退出",
            )
        }
    )
}
