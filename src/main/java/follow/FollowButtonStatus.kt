/*
 * Maps each follow relationship state to a follow button's text, icon, content color, and optional
 * border and background brushes. Colors and brushes are stored as composable lambdas rather than
 * values, so they read AppTheme.colors only when invoked inside composition and track the current
 * theme. Each lambda delegates to a private helper in the companion object or to a private color
 * object. Only SPECIAL_FOLLOWED returns a background brush; the other three return null there.
 */
package follow

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.netease.huajia.R
import app.theme.AppTheme
import compose.withAlpha

enum class FollowButtonStatus(
    val textRes: Int,
    val iconRes: Int,
    val contentColor: @Composable () -> Color,
    val borderBrush: @Composable () -> Brush?,
    val backgroundBrush: @Composable () -> Brush?
) {
    UNFOLLOWED(
        iconRes = R.drawable.ic_follow_unfollowed,
        textRes = R.string.follow_unfollowed,
        borderBrush = {
            unfollowedBorder()
        },
        backgroundBrush = {
            unfollowedBackground()
        },
        contentColor = {
            UnfollowedTextColor.resolveColor()
        }
    ),
    FOLLOWED(
        iconRes = R.drawable.ic_follow_followed,
        textRes = R.string.follow_followed,
        borderBrush = {
            followedBorder()
        },
        backgroundBrush = {
            followedBackground()
        },
        contentColor = {
            FollowedTextColor.resolveColor()
        }
    ),
    /**
     * This is the only state drawn in the secondary color: its text, border and background all use
     * AppTheme.colors.secondary.
     */
    SPECIAL_FOLLOWED(
        iconRes = R.drawable.ic_follow_special_followed,
        textRes = R.string.follow_special_followed,
        borderBrush = {
            specialFollowedBorder()
        },
        backgroundBrush = {
            specialFollowedBackground()
        },
        contentColor = {
            SpecialFollowedTextColor.resolveColor()
        }
    ),
    MUTUAL_FOLLOWED(
        iconRes = R.drawable.ic_follow_mutual_followed,
        textRes = R.string.follow_mutual_followed,
        borderBrush = {
            mutualFollowedBorder()
        },
        backgroundBrush = {
            mutualFollowedBackground()
        },
        contentColor = {
            MutualFollowedTextColor.resolveColor()
        }
    )
;
    companion object {
    @Composable
    private fun unfollowedBackground(): Brush? {
        return null
    }
    @Composable
    private fun unfollowedBorder(): Brush? {
        // Both stops share one color, so this gradient renders as a solid primary stroke.
        return Brush.horizontalGradient(
            0.0f to AppTheme.colors.primary,
            1.0f to AppTheme.colors.primary
        )
    }
    @Composable
    private fun followedBackground(): Brush? {
        return null
    }
    @Composable
    private fun followedBorder(): Brush? {
        return Brush.horizontalGradient(
            0.0f to AppTheme.colors.primary.withAlpha(0.3f),
            0.0f to AppTheme.colors.primary.withAlpha(0.3f)
        )
    }
    @Composable
    private fun specialFollowedBackground(): Brush? {
        // Runs left to right from 5% to 10% opacity of the secondary color, a faint tint that
        // deepens slightly toward the end.
        return Brush.horizontalGradient(
            0.0f to AppTheme.colors.secondary.withAlpha(0.05f),
            1.0f to AppTheme.colors.secondary.withAlpha(0.1f)
        )
    }
    @Composable
    private fun specialFollowedBorder(): Brush? {
        // Fades from fully transparent at the left edge to 5% secondary at the right, so the
        // border cannot be seen where it starts.
        return Brush.horizontalGradient(
            0.0f to AppTheme.colors.secondary.withAlpha(0f),
            1.0f to AppTheme.colors.secondary.withAlpha(0.05f)
        )
    }
    @Composable
    private fun mutualFollowedBackground(): Brush? {
        return null
    }
    @Composable
    private fun mutualFollowedBorder(): Brush? {
        return Brush.horizontalGradient(
            0.0f to AppTheme.colors.primary.withAlpha(0.3f),
            0.0f to AppTheme.colors.primary.withAlpha(0.3f)
        )
    }
    }
    /**
     * Only SpecialFollowedTextColor differs. The other three objects all return the primary theme
     * color, so changing one status's text color means editing only its own object.
     */
    private object UnfollowedTextColor {
        @Composable
        fun resolveColor(): Color {
            return AppTheme.colors.primary
        }
    }
    private object FollowedTextColor {
        @Composable
        fun resolveColor(): Color {
            return AppTheme.colors.primary
        }
    }
    private object SpecialFollowedTextColor {
        @Composable
        fun resolveColor(): Color {
            return AppTheme.colors.secondary
        }
    }
    private object MutualFollowedTextColor {
        @Composable
        fun resolveColor(): Color {
            return AppTheme.colors.primary
        }
    }
}
