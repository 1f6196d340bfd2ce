/*
 * Exposes the project submission page as a composable lambda that applies the caller's padding
 * values as a modifier before rendering.
 */
package solvenor

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.submission.ui.renderProjectSubmissionPage

object ProjectSubmissionComposables {
    val composableLambda: @Composable (PaddingValues) -> Unit = { paddingValues ->
        renderProjectSubmissionPage(modifier = Modifier.padding(paddingValues))
    }
}
