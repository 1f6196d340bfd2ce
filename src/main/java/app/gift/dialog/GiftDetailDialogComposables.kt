/*
 * Holds ready-made composable lambdas for the gift detail dialog. The private one shows
 * giftDetailDialog with a sample GiftDetail and an empty receive handler. Its dismiss callback
 * sets a remembered flag to false. The public ones give a row-scoped themed text with 24dp end
 * padding and a lambda that draws nothing.
 */
package app.gift.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import com.netease.huajia.R
import com.netease.huajia.gift_base.model.GiftDetail

object GiftDetailDialogComposables {
    private val detailDialogContent: @Composable () -> Unit = {
        val showState = remember { mutableStateOf(true) }
        val detail = GiftDetail.createSample()
        giftDetailDialog(
            giftDetail = detail,
            onReceiveButtonClicked = {},
            onDismiss = { showState.value = false },
            isForViewing = false,
        )
    }

    /**
     * The RowScope receiver means this lambda can only be invoked from inside a Row.
     */
    val oneRowWithFixedTrailContent: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.artistsMainTab),
            modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 24.dp, bottom = 0.dp),
            color = AppTheme.colors.onSurface,
            style = AppTheme.text.body2,
        )
    }

    val emptyContent: @Composable () -> Unit = {

    }
}
