/*
 * Holds two composable lambdas that render sample content. One stacks two BankCardWithdrawChannel
 * samples on a themed background, and the other draws the yuan currency symbol. Each lambda only
 * forwards to a private composable, so those functions can be passed around as values.
 */
package wallet.withdraw.page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import wallet.vm.BankCardWithdrawChannelUIState
import com.netease.huajia.wallet.model.BankCard

internal object BankCardWithdrawChannelComposables {
    val withdrawTipsLambda: @Composable () -> Unit = @Composable {
        renderWithdrawTips()
    }

    val yuanLabelLambda: @Composable () -> Unit = @Composable {
        renderYuanLabel()
    }

    @Composable
    private fun renderWithdrawTips() {
        Column(modifier = Modifier.background(MaterialTheme.colors.n())) {
            // The first sample passes one sample bank card and the amount string "12" in cents;
            // its intent handler ignores every intent.
            BankCardWithdrawChannel(
                uiState = BankCardWithdrawChannelUIState(
                    withdrawTips = "withdrawTips",
                    withdrawAmountCentsStr = 12.toString(),
                    bankCards = listOf(
                        BankCard.sample()
                    ),
                ),
                onIntent = {

                }
            )
            // The second sample leaves bankCards at the state's default, to contrast with the
            // card-bearing sample above.
            BankCardWithdrawChannel(
                uiState = BankCardWithdrawChannelUIState(
                    withdrawTips = "withdrawTips",
                    withdrawAmountCentsStr = 12.toString()
                ),
                onIntent = {

                }
            )
        }
    }

    @Composable
    private fun renderYuanLabel() {
        Text(
            text = "¥",
            modifier = Modifier.padding(start = 12.dp),
            style = AppTheme.typography.currencySymbol,
        )
    }
}
