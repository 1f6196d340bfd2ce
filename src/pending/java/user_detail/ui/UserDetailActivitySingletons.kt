/*
 * Provides two ready-made full-width placeholder pages for a user detail screen. One is shown when
 * the viewer has blocked the other user. The other is shown when that user's privacy settings hide
 * their content. Each page wraps its content in AppThemeProvider and shows an EmptyLayout with a
 * fixed message, placed 10dp below the top and centered horizontally. The column scrolls
 * vertically and is connected through nested scroll interop, so it can scroll inside a host view.
 */
package user_detail.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.unit.dp
import app.layout.EmptyLayout
import app.theme.AppThemeProvider

internal object UserDetailActivitySingletons {
    /**
     * The content lambdas are built once and handed to AppThemeProvider. The public pages
     * therefore add only the theme around them.
     */
    private val blockedText: @Composable () -> Unit = { buildBlockedText() }

    private val privacySettingText: @Composable () -> Unit = { buildPrivacySettingText() }

    /**
     * Public entry point that renders the blocked message inside the app theme.
     */
    val blockedPage: @Composable () -> Unit = { AppThemeProvider(content = blockedText) }

    val privacySettingPage: @Composable () -> Unit = { AppThemeProvider(content = privacySettingText) }

    @Composable
    private fun buildBlockedText() {
        // nestedScroll comes before verticalScroll, so the interop connection receives the scroll
        // deltas this column dispatches.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .nestedScroll(rememberNestedScrollInteropConnection())
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            EmptyLayout(
                "你已经屏蔽对方，无法查看TA的内容",
                Modifier.padding(
                    start = 0.dp,
                    top = 10.dp,
                    end = 0.dp,
                    bottom = 0.dp,
                ),
            )
        }
    }

    @Composable
    private fun buildPrivacySettingText() {
        // Same layout as buildBlockedText; only the message differs.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .nestedScroll(rememberNestedScrollInteropConnection())
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            EmptyLayout(
                "由于对方的隐私设置，你无法查看TA的内容",
                Modifier.padding(
                    start = 0.dp,
                    top = 10.dp,
                    end = 0.dp,
                    bottom = 0.dp,
                ),
            )
        }
    }
}
