package app.order.abort.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.button2.AppButtonSmall
import app.button2.AppSecondaryButtonMedium
import app.common.model.OrderState
import app.price.PriceFormatter
import com.netease.huajia.R
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.order_abort_base.model.AcceptedStageForOrderDetail
import com.netease.huajia.order_abort_base.model.ProcessStepForAbortDetail

// The blocks of a commission order's abort detail (app/projectdetail/ui/OrderAbortDetailPageKt), written from that
// page's calls: no file holds them.

/** The abort's steps, one after another. */
@Composable
fun AbortProcessLayout(currentOrderStep: List<ProcessStepForAbortDetail>) {
    Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween) {
        currentOrderStep.forEach { Text(it.name, style = MaterialTheme.typography.caption) }
    }
}

/** The commission the order is for: its tag and title (a tap opens it), the stage accepted so far and the price. */
@Composable
fun abortBasicInfoBlock(
    isBuyer: Boolean,
    commissionTitle: String,
    commissionImage: Media?,
    commissionTag: String,
    acceptedStage: AcceptedStageForOrderDetail?,
    price: Long,
    modifier: Modifier = Modifier,
    onOpenCommission: () -> Unit,
) {
    Column(modifier.clickable(onClick = onOpenCommission).padding(16.dp)) {
        Text("$commissionTag $commissionTitle", style = MaterialTheme.typography.subtitle1)
        acceptedStage?.let { Text(it.stageName, style = MaterialTheme.typography.body2) }
        Text(PriceFormatter.formatCents(price), style = MaterialTheme.typography.body2)
    }
}

/** One label and its text. */
@Composable
fun abortInfoRow(
    label: String,
    text: String,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
    labelStyle: TextStyle = MaterialTheme.typography.body2,
    textStyle: TextStyle = MaterialTheme.typography.body2,
) {
    Row(modifier.fillMaxWidth().padding(contentPadding), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, style = labelStyle)
        Text(text, style = textStyle)
    }
}

/** One row of the refunded service fee: its label (with an amount beside it) and its text. */
@Composable
fun refundServiceFeeRow(label: String, labelAmountText: String? = null, text: String) {
    abortInfoRow(label = if (labelAmountText == null) label else "$label $labelAmountText", text = text)
}

/** The applicant's description and evidence images (a tap opens them). */
@Composable
fun reasonDescriptionBlock(text: String?, images: List<Media>?, onImages: (List<Media>, Int) -> Unit) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(stringResource(R.string.order_abort_description) + "：" + text.orEmpty())
        images.orEmpty().forEachIndexed { index, media ->
            Text(media.url, Modifier.clickable { onImages(images.orEmpty(), index) }, style = MaterialTheme.typography.caption)
        }
    }
}

/**
 * The actions on a request that still waits (status [userData] SUBMITTED), above its status [acceptedStage] and tip
 * [abortId]: the applicant ([isBuyer]) recalls ([onSellerResolve]); the other party rejects ([onBuyerResolve]) or
 * agrees ([onRecallAbort]); anyone may ask customer service ([onReject]).
 */
@Composable
fun abortActionBar(
    isBuyer: Boolean,
    userData: OrderState?,
    acceptedStage: String,
    abortId: String?,
    onSellerResolve: () -> Unit,
    onBuyerResolve: () -> Unit,
    onRecallAbort: () -> Unit,
    onReject: () -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(acceptedStage, style = MaterialTheme.typography.subtitle1)
        abortId?.let { Text(it, style = MaterialTheme.typography.body2) }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End)) {
            AppSecondaryButtonMedium(text = stringResource(R.string.commission_abort_call_support)) { onReject() }
            if (userData == OrderState.SUBMITTED) {
                if (isBuyer) {
                    AppSecondaryButtonMedium(text = stringResource(R.string.recall)) { onSellerResolve() }
                } else {
                    AppSecondaryButtonMedium(text = stringResource(R.string.reject)) { onBuyerResolve() }
                    AppButtonSmall(text = stringResource(R.string.agree)) { onRecallAbort() }
                }
            }
        }
    }
}
