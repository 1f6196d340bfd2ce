/*
 * Lays out the scrollable body of the confirm-order screen from the view model's order preview. It
 * shows basic goods and artist info, then a details block, then a payment block, with group
 * spacers between them. Only pay methods whose type reports isHuajia reach the payment block,
 * together with the view model's pay state and the preview's payOrder. The page only reads state
 * and wires no callbacks; its only state of its own is the scroll position.
 */
package io

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import app.ui.spacer.FilledGroupSpacer
import com.netease.huajia.product_order_preview.DmConfirmOrderViewModel

/**
 * Horizontal inset applied to each of the three sections; the spacers between them are not padded.
 */
private val sectionPadding = 12.dp

@Composable
fun DmConfirmOrderPage(
    viewModel: DmConfirmOrderViewModel,
    modifier: Modifier = Modifier,
) {
    val response = viewModel.orderPreview
    val huajiaPayMethods = response.payMethods.filter {
        val type = it.methodType
        // A null methodType gives null, which is not equal to true, so untyped methods are dropped
        // without an error.
        type?.isHuajia() == true
    }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .background(
                    brush = Brush.verticalGradient(
                        0f to MaterialTheme.colorScheme.surface.copy(alpha = 0.595f),
                        0.2f to MaterialTheme.colorScheme.surface,
                    ),
                    shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            DmOrderBasicInfo(
                orderInfo = response.goods,
                artistInfo = response.artist,
                modifier = Modifier.padding(horizontal = sectionPadding)
            )
            FilledGroupSpacer()
            DmDetailsBlock(
                orderInfo = response.goods,
                modifier = Modifier.padding(horizontal = sectionPadding)
            )
            FilledGroupSpacer()
            // Receives the filtered list, not response.payMethods, so non-Huajia methods never
            // appear in this block.
            DmPaymentBlock(
                payStateDm = viewModel.payStateDM,
                payMethods = huajiaPayMethods,
                orderPayInfo = response.payOrder,
                modifier = Modifier.padding(horizontal = sectionPadding)
            )
        }
    }
}
