/*
 * Holds cached preview lambdas: the public wrapper calls the private cached preview, which renders
 * evveTixPage inside AppTheme.
 */
package user_detail.ui

import androidx.compose.runtime.Composable
import app.theme.AppTheme

public object ComposableSingletons {
    public val cachedWrapperPreview: @Composable () -> Unit = { SchedulePreviewWrapper() }
    private val cachedPreview: @Composable () -> Unit = { SchedulePreview() }

    @Composable
    private fun SchedulePreviewWrapper() {
        AppTheme {
            cachedPreview()
        }
    }

    @Composable
    private fun SchedulePreview() {
        evveTixPage()
    }
}
