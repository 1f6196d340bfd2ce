/*
 * Renders a donation's detail screen for either side of the donation: a title bar, a scrolling
 * body with the related order and form details, and a bottom action bar shown only while the
 * status is INIT. DonateDetailPageForArtist reads the view model's detail state and passes it down
 * to DetailContent. When LoginManager.matchesAccount accepts the artist's uid, the page counts as
 * the artist's own, which changes both the user shown in the order panel and the bottom button.
 * Clicks on that button go to handleActionClick. Image taps in FormInfo open the image viewer at
 * the tapped position.
 */
package app.donate.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import appbar.AppCommonTopAppBar
import app.common.formatCurrency
import com.netease.huajia.R
import app.donate.skin.DonateTags
import app.donate.skin.DonatedRecordList
import donate.viewmodel.DonateDetailViewModel
import app.form.imageAdderGrid
import app.image.ImageSource2
import app.layout.AppScaffold
import app.order.OrderStatus2
import com.netease.huajia.R as OrdersR
import app.repository2.LoginManager
import app.route.ImageViewerLauncher
import app.theme.AppTheme
import widget.AppSpacer
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.order_donate.model.DonateRelatedOrder
import com.netease.huajia.order_donate.model.ElbeTroDetail
import com.netease.huajia.order_history.model.LastArtwork
import com.netease.huajia.orders_base.model.RecordItem

@Composable
fun DonateDetailPageForArtist(viewModel: DonateDetailViewModel, onBackClicked: () -> Unit, onCheckOrder: () -> Unit) {
    // detail is read through a state delegate, so each new value recomposes the page; while it is
    // null, order, artistId and every field read below fall back to null or empty lists.
    val detail by viewModel.detail
    val order = detail?.relatedOrder
    val artistId = detail?.artist?.uid
    // One flag drives two choices: the order panel shows the buyer when true and the artist
    // otherwise, and the bottom bar offers RECALL when true and CONFIRM otherwise.
    val isOwnPage = LoginManager.matchesAccount(uid = artistId)
    val context = LocalContext.current

    AppScaffold(
        modifier = Modifier
            .systemBarsPadding(),
        topBar = {
            DetailTopBar (viewModel = viewModel, onBackClicked = onBackClicked)
        },
    ) { paddings ->
        DetailContent(detail, isOwnPage, viewModel, context, order, onCheckOrder, paddings)
    }
}

@Composable
private fun DetailTopBar(viewModel: DonateDetailViewModel, onBackClicked: () -> Unit) {
    // The title falls back to the generic string resource when detail is null or its statusTitle
    // is null.
    val pageTitle = viewModel.detail.value?.statusTitle ?: stringResource(R.string.donate_detail_title)
    AppCommonTopAppBar(title = pageTitle, onNavigationClick = onBackClicked)
}

@Composable
private fun DetailContent(detail: ElbeTroDetail?, isOwnPage: Boolean, viewModel: DonateDetailViewModel, context: Context, order: DonateRelatedOrder?, onCheckOrder: () -> Unit, paddings: PaddingValues) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f) gives the scrolling body only the height left over after the bottom bar, so
        // the bar stays pinned below the content instead of scrolling with it.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Artwork Order Panel
            DonateRelatedOrderInfo(
                user = if(isOwnPage) detail?.buyer else detail?.artist,
                artwork = order?.lastWork,
                name = order?.title ?: "",
                price = order?.resultPriceCents,
                false,
                showCheckOrder = true,
                onCheckClick = onCheckOrder,
            )

            FormInfo(
                images = detail?.images ?: emptyList(),
                content = detail?.content,
                records = detail?.records ?: emptyList(),
                resultPriceCents = detail?.resultPriceCents,
                contentTags = detail?.contentTags
            )
        }
        // Only INIT produces a bottom bar; the other listed statuses and a missing detail render
        // nothing under the body.
        when (detail?.status) {
            // detail!! cannot throw here, because a non-null status could only have come from a
            // non-null detail.
            OrderStatus2.INIT -> BottomBarWithTip(detail!!.expiredTimeTip, if(isOwnPage) ButtonType.RECALL else ButtonType.CONFIRM) {
                handleActionClick(isOwnPage, viewModel, context)
            }
            OrderStatus2.PAYED, OrderStatus2.FINISHED, OrderStatus2.CANCELED, OrderStatus2.BILLING, OrderStatus2.PAY_EXPIRE, null -> {}
        }
    }
}

private fun handleActionClick(
    isOwnPage: Boolean,
    viewModel: DonateDetailViewModel,
    context: Context,
) {
    // The owner's recall is asked through a dialog flag on the view model, while the other party's
    // confirm goes on to pay. This pairing must stay in step with the RECALL/CONFIRM choice above.
    if(isOwnPage) {
        // This only raises the flag; nothing in this function performs the recall itself.
        viewModel.showDialog.value = true
    } else {
        viewModel.previewPay(context)
    }
}

@Composable
private fun FormInfo(
    images: List<Media>,
    content: String?,
    records: List<RecordItem>,
    modifier: Modifier = Modifier,
    resultPriceCents: Long?,
    contentTags: List<String>?,
) {
    val context = LocalContext.current

    Column(
        modifier = modifier
            .background(MaterialTheme.colors.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        AppSpacer()

        // The price row appears whenever the value is non-null, so an amount of 0 is still shown.
        resultPriceCents?.let {
            DonateFormInfo(
                title = stringResource(OrdersR.string.donate_result_price),
                formInfo = {
                    TimeText(resultPriceCents)
                }
            )
        }

        // The content title, tags and text appear only for non-null content; an empty string still
        // renders the title and tags, and a null contentTags is passed on as is.
        content?.let {
            DonateFormInfo(title = stringResource(R.string.donate_content_title))

            DonateTags(contentTags, Modifier.padding(bottom = 16.dp), null)
            Text(
                text = content,
                modifier = Modifier.padding(horizontal = screenPaddingDp),
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.text.body2,
            )
        }
        // The URL sources keep the order of images, so the index the grid reports is also a valid
        // index into images for openMediaPreview.
        imageAdderGrid(
            images = images.map {ImageSource2.ImageUrlSource(it.url)},
            label = "",
            editable = false,
            onPreviewImageAt = { index ->
                openMediaPreview(context, images, index)
            },
            contentPadding = PaddingValues(horizontal = screenPaddingDp, vertical = 16.dp),
            showAddButton = false,
            showDeleteButton = false,
        )

        // The spacer and the record list are both skipped for an empty list, so no stray gap is
        // left at the bottom.
        if(records.isNotEmpty()) {
            AppSpacer()

            DonatedRecordList(records = records)
        }
    }
}

@Composable
private fun TimeText(resultPriceCents: Long) {
    // The amount in cents is rendered by formatCurrency, in the same body2 on-surface style as the
    // content text.
    Text(
        text = resultPriceCents.formatCurrency(),
        color = MaterialTheme.colors.onSurface,
        style = AppTheme.text.body2,
    )
}

private fun openMediaPreview(context: Context, images: List<Media>, index: Int) {
    // The viewer list is built from the same images in the same order, so index selects the tapped
    // image; it must lie within 0 until images.size.
    val list = images.map { ImageViewerLauncher.ImageData(it.url) }
    ImageViewerLauncher.openImages(context = context, images = list, initialPosition = index)
}

/**
 * The content text and the image grid share this horizontal inset, so their edges line up.
 */
private val screenPaddingDp = 12.dp
