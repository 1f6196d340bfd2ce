/*
 * Builds a fixed wallet page layout in one column from literal texts: a marquee banner, an income
 * card, a trade record header and one trade record item. Every callback routes to a private
 * function of this object whose body is empty, so no interaction changes any state.
 * emptyComposable renders nothing.
 */
package app.wallet.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.Alignment
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.player.MarqueeBanner
import app.player.PlayState
import java.lang.System

object WalletPageComposables {
    /**
     * Lays the parts out top to bottom and start-aligned, on the theme's background color.
     */
    val pageComposable: @Composable () -> Unit = {
        Column(
            modifier = Modifier.background(MaterialTheme.colorScheme.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The play state starts paused and is remembered across recompositions.
            MarqueeBanner(
                "fsdjklsjkajafkljakjlkahdjfkhljakd",
                PaddingValues(horizontal = 12.dp),
                playState = remember { mutableStateOf(PlayState.PAUSE) },
                onInputChange = { onInputChange() },
                onInputSubmit = { onInputSubmit() }
            )
            // Each of the card's click handlers goes to one of the onAlipayTips functions.
            IncomeInfoCard(
                toCBankBalanceText = "6789676",
                toCAlipayBalanceText = "234233",
                toBBalanceText = "397832",
                headhunterBalanceText = "2323",
                toCAlipayTipsText = "alipayWithdrawTips",
                onCBankClick = { onAlipayTipsClick() },
                onCAliPayClick = { onAlipayTipsDismiss() },
                onCompanyClick = { onAlipayTipsConfirm() },
                onWithdrawRechargeClick = { onAlipayTipsClose() }
            )
            // The header is shown in its all-records state with the label "all".
            TradeRecordHeader(
                label = "all",
                isAllRecords = true,
                onAllRecordsClick = { onAllRecordsClick() },
                onAllRecordsDismiss = { onAllRecordsDismiss() }
            )
            // The created time is read from the clock whenever this column recomposes, so the item
            // shows the time of its latest composition.
            TradeRecordItem(
                title = "titleLongLongLongLongLongLongLongLongLongLongLongLong",
                typeDescription = "typeDescriptionLongLongLongLongLongLongLongLongLongLongLongLong",
                amountText = "￥99.9",
                createdAtMillis = System.currentTimeMillis(),
                statusDescription = "statusDescription",
                statusSupported = true,
                onTitleClick = { onTitleClick() },
                onTypeClick = { onTypeClick() },
                onStatusClick = { onStatusClick()}
            )
        }
    }
    /**
     * Composes no content at all.
     */
    val emptyComposable: @Composable () -> Unit = {
    }

    /**
     * These private handlers have empty bodies, so each callback wired above returns without
     * effect.
     */
    private fun onInputChange(){

    }
    private fun onInputSubmit(){

    }
    private fun onTypeClick(){

    }

    private fun onStatusClick() {

    }

    private fun onAlipayTipsClick() {

    }

    private fun onAlipayTipsDismiss(){

    }

    private fun onAlipayTipsConfirm(){

    }

    private fun onAlipayTipsClose(){

    }

    private fun onAllRecordsClick(){

    }

    private fun onAllRecordsDismiss(){

    }

    private fun onTitleClick(){

    }
}
