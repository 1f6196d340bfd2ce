/*
 * Provides one composable lambda for a dialog body that shows a full-width title inside a Box. The
 * outer Box adds small insets, with zero at the bottom. The Text adds its own larger horizontal
 * padding, so the title keeps clear of the dialog edges on both sides.
 */
package pritenex.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import strings.BaseMessageData
import app.theme.AppTheme
import androidx.compose.foundation.layout.ColumnScope

internal object PriteNexTimeSelectorLambdas {
    /**
     * The receiver is ColumnScope, so this lambda can only be invoked from a scope that provides ColumnScope.
     */
    val dialogContentLambda: @Composable (ColumnScope.() -> Unit) = {
        Box(
            modifier = Modifier.fillMaxWidth().padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 0.dp),
            contentAlignment = Alignment.o,
        ) {
            // align comes from the enclosing BoxScope, so this Text must stay a direct child of
            // the Box. The 52 dp horizontal padding adds to the Box's 4 dp, giving 56 dp from each
            // side edge.
            Text(
                text = stringResource(BaseMessageData.openTimeSelectorTitle),
                modifier =
                    Modifier.fillMaxWidth()
                        .padding(horizontal = 52.dp, vertical = 8.dp)
                        .align(Alignment.h),
                color = MaterialTheme.a.i,
                textAlign = TextAlign.a,
                style = AppTheme.text.title,
            )
        }
    }
}
