/*
 * Shows a badge's level as a small caption like "Lv.3", tinted with the badge's parsed subject
 * color when enabled and with a dimmed onSurface color when disabled. If the subject color cannot
 * be parsed, the function returns early and draws nothing.
 */
package achievement.badge.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import color.ColorParser
import app.theme.AppTheme

@Composable
fun BadgeLevelBlock(
    badge: AchievementBadgeDetail,
    isEnabled: Boolean,
    modifier: Modifier = Modifier,
) {
    // Lv.x 文本图标
    val color = ColorParser.parse(badge.subjectColor) ?: return
    // A level of 3 gives "Lv.3". A null level gives an empty string, which also turns off the pill
    // background below.
    val text = if (badge.level != null) "Lv." + "${badge.level}" else ""

    Text(
        modifier = Modifier.then(
            modifier.then(
                if (text.isNotEmpty()) {
                    // The rounded pill is added only when there is text, so a null level leaves no
                    // empty box.
                    Modifier
                        .background(
                            if (isEnabled) {
                                // When enabled, the background is the badge color at 10% alpha,
                                // behind text drawn in the full color.
                                color.copy(alpha = 0.1f)
                            } else {
                                // When disabled, the background takes its alpha from AppTheme's
                                // placeholder value, while the text color below uses the disabled
                                // value.
                                AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder)
                            },
                            RoundedCornerShape(4.dp)
                        )
                        .padding(horizontal = 6.dp, vertical = 0.dp)
                } else {
                    Modifier
                }
            )
        ),
        text = text,
        color = if (isEnabled) {
            color
        } else {
            MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.disabled)
        },
        style = AppTheme.text.caption,
    )
}
