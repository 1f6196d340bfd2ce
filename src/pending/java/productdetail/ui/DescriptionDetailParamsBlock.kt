/*
 * Renders a product's description parameters as a column of bordered cards.
 * renderDescriptionParams picks cards by product type and then adds a payment card. Each card is
 * built by renderParamItemCard, which draws an icon and title row above a body slot; renderSteps,
 * renderText or renderPayments fill that slot. Only Finished and General products get
 * type-specific cards, and any type can get the payment card. Each card keeps its own remembered
 * flag for its tip bubble, which is set by tapping the tip icon.
 */
package productdetail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.products.model.ProductForBuyer
import com.netease.huajia.products.model.ProductType.Finished
import com.netease.huajia.products.model.ProductType.General
import com.netease.huajia.products.model.ProductType.Auction
import com.netease.huajia.products.model.ProductType.Roll
import com.netease.huajia.products.model.ProductType.SevenDays
import com.netease.huajia.products.model.ProductType.TwentyFourHours
import com.netease.huajia.products.model.ProductType.Value
import app.image.AppImage
import app.image2.LoadingScene
import app.interaction.appClickable
import app.theme.AppTheme
import compose.paddingAll
import compose.withAlpha
import core.R as CoreR
import productdetail.R
import ui.bubble.AppBubble
import ui.bubble.ArrowDirection

/**
 * Cards appear in a fixed order: the type-specific cards first, then the payment card, spaced 16dp
 * apart.
 */
@Composable
fun renderDescriptionParams(productDetail: ProductForBuyer, productId: String?, modifier: Modifier = Modifier) {
    // The context is only needed by productDetail.description, which builds the General
    // description text.
    val context = LocalContext.current

    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.Start) {
        when (productDetail.type) {
            Finished -> renderParamItemCard(
                title = stringResource(R.string.param_finished_title),
                titleWeight = R.drawable.ic_param_info,
                titleTint = AppTheme.colors.tag.primary,
                termsOfUse = { renderSteps(stringArrayResource(R.array.param_finished_steps).toList()) },
            )
            General -> {
                // No description card is drawn when description(context) returns null.
                productDetail.description(context)?.let { description ->
                    renderParamItemCard(
                        title = stringResource(R.string.param_description_title),
                        titleWeight = R.drawable.ic_param_description,
                        titleTint = AppTheme.colors.tag.primary,
                        termsOfUse = { renderText(text = description) },
                    )
                }
                // takeIf turns an empty list into null, so an empty stage list and a missing one
                // both skip the stages card.
                val stages = productDetail.deliveryStages?.takeIf { it.isNotEmpty() }
                stages?.let {
                    // With 3 stages, the title is formatted with 3, the tip icon is offered and
                    // the body lists the three names. With 1 stage, the title and body are fixed
                    // strings and there is no tip icon.
                    val multipleStages = stages.count() > 1
                    val stagesTitle = if (multipleStages) {
                        stringResource(R.string.param_delivery_stages_title, stages.size)
                    } else {
                        stringResource(R.string.param_delivery_stage_title)
                    }
                    renderParamItemCard(
                        title = stagesTitle,
                        titleWeight = R.drawable.ic_param_delivery,
                        titleTint = AppTheme.colors.tag.secondary,
                        // The tip bubble is only offered when there are several stages
                        content = if (multipleStages) productId else null,
                        termsOfUse = {
                            if (multipleStages) {
                                renderSteps(stages.map { it.name })
                            } else {
                                renderText(text = stringResource(R.string.param_delivery_single_stage))
                            }
                        },
                    )
                }
                // General products always get this card, even when the description and stages
                // cards are skipped.
                renderParamItemCard(
                    title = stringResource(R.string.param_general_extra_title),
                    titleWeight = R.drawable.ic_param_info,
                    titleTint = AppTheme.colors.tag.primary,
                    termsOfUse = { renderSteps(stringArrayResource(R.array.param_general_steps).toList()) },
                )
            }
            // These types and a null type add no type-specific card, though they can still get the
            // payment card below.
            Auction, Roll, SevenDays, TwentyFourHours, is Value, null -> {}
        }
        // A tag is kept only if payChannel is non-null and isSupported is true, because a null
        // payChannel gives null == true, which is false. An empty result becomes null, so no
        // payment card is drawn.
        val paymentTagsToDisplay = productDetail.payMethodLimitTags?.filter { it.payChannel?.isSupported == true }?.takeIf { it.isNotEmpty() }
        // The tag count is passed twice: once to choose the plural form and once as the format
        // argument. With 2 tags, both are 2.
        paymentTagsToDisplay?.let { tags ->
            renderParamItemCard(
                title = pluralStringResource(R.plurals.param_pay_methods_title, tags.size, tags.size),
                titleWeight = R.drawable.ic_param_payment,
                titleTint = AppTheme.colors.tag.tertiary,
                termsOfUse = { renderPayments(tags) },
            )
        }
    }
}

/**
 * Draws one bordered box per tag, 4dp apart, and FlowRow wraps the boxes onto new lines when the
 * row runs out of width.
 */
@Composable
private fun renderPayments(tags: List<ProductForBuyer.PayMethodLimitTag>, modifier: Modifier = Modifier) {
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalArrangement = Arrangement.h(),
    ) {
        tags.forEach {
            // The border and the background use the same shape, so both follow the same 2dp
            // corners.
            val shape = RoundedCornerShape(2.dp)
            // sizeIn keeps each box at least 29 by 20 dp, so a small icon still sits in a box of
            // even size.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .sizeIn(minWidth = 29.dp, minHeight = 20.dp)
                    .border(0.5.dp, AppTheme.colors.divider.primary, shape)
                    .background(Color.f(), shape),
                contentAlignment = Alignment.e(),
            ) {
                val defaultSize = 14.dp
                // Width and height fall back to 14dp separately. A tag with width 20 and no height
                // gives a 20 by 14 dp icon.
                val w = it.iconWidth?.dp ?: defaultSize
                val h = it.iconHeight?.dp ?: defaultSize
                AppImage(
                    null,
                    url = it.iconUrl,
                    scene = LoadingScene.PRODUCT_DETAIL_PAY_METHOD_ICON,
                    width = w,
                    height = h,
                    cornerRadius = 0.dp,
                )
            }
        }
    }
}

/**
 * Lays out the strings in order in a wrapping row, with a separator Text between neighbouring
 * items.
 */
@Composable
private fun renderSteps(
    steps: List<String>,
    modifier: Modifier = Modifier,
) {
    // The tint is computed once and shared by the step texts and the separators, so they match.
    val dividerArrowTint = withAlpha(MaterialTheme.colorScheme.i(), AppTheme.alphas.medium)

    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalArrangement = Arrangement.h(),
    ) {
        steps.forEachIndexed { i, s ->
            Text(
                text = s,
                modifier = Modifier.align(Alignment.CenterVertically),
                color = dividerArrowTint,
                style = AppTheme.text.body,
            )
            // Separators go only between items, so n steps give n-1 separators. A single step gets
            // none, and an empty list draws nothing.
            if (i != steps.lastIndex) {
                Text(
                    text = "",
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = dividerArrowTint,
                    style = MaterialTheme.typography.b(),
                )
            }
        }
    }
}

/**
 * Uses the same tint and body style as renderSteps, so both kinds of card body look alike.
 */
@Composable
private fun renderText(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        color = withAlpha(MaterialTheme.colorScheme.i(), AppTheme.alphas.medium),
        style = AppTheme.text.body,
        modifier = modifier,
    )
}

/**
 * titleWeight is a drawable resource id for the title icon, and titleTint colours only the 1dp
 * card border. A non-null content turns on the tip icon and is passed to the bubble. The optional
 * icon is layered over the card, and termsOfUse fills the indented body.
 */
@Composable
private fun renderParamItemCard(
    title: String,
    titleWeight: Int,
    titleTint: Color,
    modifier: Modifier = Modifier,
    content: String? = null,
    icon: (@Composable () -> Unit)? = null,
    termsOfUse: @Composable () -> Unit,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .border(1.dp, titleTint, RoundedCornerShape(8.dp))
            .paddingAll(8),
        contentAlignment = Alignment.h(),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            val iconSize = 16.dp
            val iconSpacing = 8.dp
            // remember keeps the flag for this card across recompositions. In this file, only the
            // tip icon's click sets it, always to true.
            val showBubble = remember { mutableStateOf(false) }

            Row(verticalAlignment = Alignment.CenterVertically) {
                // The card icon anchors the bubble that shows the tip text
                AppBubble(content ?: "", showBubble, ArrowDirection.TOP_L2R, null, (-8).dp, 18.dp) {
                    Icon(
                        painter = painterResource(titleWeight),
                        contentDescription = null,
                        modifier = Modifier.size(iconSize),
                        tint = Color.e(),
                    )
                }
                Text(
                    text = title,
                    modifier = Modifier.padding(start = iconSpacing),
                    color = MaterialTheme.colorScheme.i(),
                    style = AppTheme.text.caption,
                )
                // Without content there is no tip icon, so nothing here sets showBubble and the
                // bubble stays closed.
                if (content != null) {
                    Icon(
                        painter = painterResource(CoreR.drawable.ic_tip),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                            .appClickable("", onClick = { showBubble.value = true }),
                        tint = withAlpha(MaterialTheme.colorScheme.i(), AppTheme.alphas.medium),
                    )
                }
            }
            // Body is indented to line up with the title text
            Box(modifier = Modifier.padding(start = iconSize + iconSpacing)) {
                // The body composable runs inside the indented box, so every body kind shares the
                // title's left edge.
                termsOfUse()
            }
        }
        // The optional icon is drawn after the column in the same outer Box, so it stacks on top
        // of the card content.
        if (icon != null) {
            Box(modifier = Modifier.align(Alignment.f())) {
                icon()
            }
        }
    }
}
