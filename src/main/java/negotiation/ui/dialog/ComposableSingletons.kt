package negotiation.ui.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import app.theme.AppTheme
import com.netease.huajia.R

/**
 * Singletons for the pay failure dialog layout.
 */
object ComposableSingletons {

    /** Preview content for the pay failure dialog. */
    private val failureDialogLambda: @Composable () -> Unit = {
        val hasPayed = rememberSaveable { mutableStateOf(true) }
        NegotiationPayFailureDialog(hasPayed.value, {}, {}, {})
    }

    /**
     * Secondary button label layout.
     */
    val secondaryButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.cancel_negotiation),
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colors.primary,
            textAlign = TextAlign.Center,
            style = AppTheme.text.button
        )
    }

}
