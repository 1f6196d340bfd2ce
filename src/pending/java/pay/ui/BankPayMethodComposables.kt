/*
 * Builds sample composable content for the bank pay method item. The title row shows a string from
 * ConfigHolder.expandTitle next to a down-arrow icon. The method list stacks three
 * renderBankPayMethodItem calls, and these vary the card list and whether the method is valid.
 * Each piece is wrapped in a composable lambda field so it can be passed where a content slot is
 * expected, and only the title lambda is visible outside the object.
 */
package pay.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.res.R
import app.theme.AppTheme
import compose.withAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.Icon
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.netease.huajia.core.model.pay.PayMethod

internal object BankPayMethodComposables {

    /**
     * The composable lambda is stored once in the object, so callers reuse the same instance
     * instead of building a new lambda for each call.
     */
    val titleRowLambda: @Composable (() -> Unit) = {
        drawTitleRow()
    }

    private val methodListLambda: @Composable (() -> Unit) = {
        drawMethodList()
    }

    @Composable
    private fun drawMethodList() {
        // The surface-coloured column stacks the sample items vertically in call order.
        Column(modifier = Modifier.background(MaterialTheme.colors.surface)) {

            // The first case is a default method with an empty card list, no-op callbacks and an
            // empty final string.
            renderBankPayMethodItem(
                PayMethod.create(),
                null,
                emptyList(),
                true,
                {
                },
                {

                },
                ""
            )

            // The second case builds three identical cards with List(3), to show a list with
            // several entries.
            renderBankPayMethodItem(
                PayMethod.create(),
                null,
                List(3) {
                    BankCardUI(
                        "hha",
                        "招商银行 储蓄卡 (0505)"
                    )
                },
                true,
                {
                },
                {

                },
                ""
            )
            // The third case uses create(valid = false) with a single card, which covers the
            // invalid state.
            renderBankPayMethodItem(
                PayMethod.create(valid = false),
                null,
                listOf(
                    BankCardUI(
                        "hha",
                        "招商银行 储蓄卡 (0505)"
                    )
                ),
                true,
                {
                },
                {

                },
                ""
            )
        }
    }

    @Composable
    private fun drawTitleRow() {
        // Text and Icon are emitted without their own Row or Column, so the caller's layout scope
        // decides how they sit relative to each other.
        Text(
            text = stringResource(app.pay2.ConfigHolder.expandTitle),
            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.text),
            style = AppTheme.text.body1,
        )
        // The icon is decorative, with a null description, and sits 2dp from the text. Its tint
        // uses the theme's icon alpha, while the text uses the text alpha.
        Icon(
            painter = painterResource(R.drawable.rechargevipandcoindownicon),
            contentDescription = null,
            modifier = Modifier.padding(start = 2.dp),
            tint = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.icon),
        )
    }
}
