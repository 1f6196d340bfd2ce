/*
 * Renders a loadable, scrollable list of donation records, each drawn as a card that can be
 * collapsed or expanded. ElbeTroPage hands the loading state, the retry text from keyword and
 * performLoad to AppLoadable, then builds one card per record inside it. The expanded flag of each
 * card is not held by the card: it is read from and written back to donateState.refreshing at the
 * row's index. ObdaRenAppScaffold always draws the header with price, finish time and a one-line
 * preview of the content. When expanded, it also shows the tags, a read-only image grid and the
 * nested record list that the caller passes in as extraContent.
 */
package app.donate.skin

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.common.formatCurrencyValue
import app.image.ImageSource
import app.interaction.labeledClickable
import app.layout.AppLoadable
import app.res2.DrawableRes
import app.text.TimeFormatter
import app.theme.AppTheme
import app.ui.spacer.FilledGroupSpacer
import app.ui.spacer.FilledWeakSpacer
import compose.withAlpha
import form.imageAdderGrid
import com.netease.huajia.media_manager.model.Media
import res.DonateStrings
import obdaren.ObdaRenState

/**
 * Image taps from every card go to onImageClicked, so the caller decides how to show the media.
 */
@Composable
fun ElbeTroPage(
    donateState: ObdaRenState,
    performLoad: suspend () -> Unit,
    onImageClicked: (List<Media>, initialPage: Int) -> Unit
) {
    // The list is built only inside AppLoadable, which drives loading and retry with performLoad.
    AppLoadable(
        state = donateState.loadingState,
        errorWithRetryText = donateState.keyword.value,
        performLoad = performLoad,
    ) {
        // A null records list is treated as empty, so no rows are drawn. Rows are keyed by record
        // id, and LazyColumn does not allow duplicate keys, so ids must be unique within the list.
        LazyColumn(modifier = Modifier.fillMaxSize(), content = {
            val records = donateState.records ?: listOf()
            itemsIndexed(records, key = { _, recordInfo ->
                recordInfo.id
            }) { idx, item ->
                if (idx != 0) {
                    // A spacer goes before every row except the first, so n rows get n - 1
                    // separators; for example, 3 records give 2 spacers.
                    FilledGroupSpacer()
                }
                // The expanded flag is looked up by position, not by id. getOrNull makes an index
                // past the end of refreshing read as collapsed; for example, with a size of 2 and
                // 3 records, the third card starts closed. A toggle writes to the same index. A
                // null nested record list becomes empty.
                ObdaRenAppScaffold(
                    finishedTimeTsSeconds = item.finishedTimeTsSeconds,
                    donatePriceCents = item.donatePriceCents,
                    content = item.content,
                    tags = item.contentTags,
                    expanded = donateState.refreshing.getOrNull(idx) ?: false,
                    onExpandedChange = {
                        donateState.refreshing[idx] = it
                    },
                    images = item.images ?: listOf(),
                    onImageClicked = onImageClicked,
                    extraContent = {
                        val donateItem = item.records ?: listOf()
                        DonatedRecordList(donateItem)
                    })
            }
        })
    }
}

/**
 * Holds no state of its own. Expansion comes in through expanded and goes out through
 * onExpandedChange, so the caller must feed the new value back for the card to change.
 */
@Composable
private fun ObdaRenAppScaffold(
    finishedTimeTsSeconds: Long,
    donatePriceCents: Long,
    content: String,
    expanded: Boolean,
    images: List<Media>,
    tags: List<String>,
    onExpandedChange: (Boolean) -> Unit = {},
    extraContent: @Composable () -> Unit = {},
    onImageClicked: (List<Media>, initialPage: Int) -> Unit,
) {
    val context = LocalContext.current

    Column(
        modifier = Modifier
    ) {
        // header
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .labeledClickable("补款记录收起展开") {
                    // Tapping anywhere in the header flips the current state. The state itself
                    // lives with the caller.
                    onExpandedChange(!expanded)
                }
                .padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 12.dp)
        ) {
            // The left column takes the remaining width through its weight, so the title on the
            // right keeps its natural size and is never squeezed.
            Row(
                modifier = Modifier.fillMaxWidth()
            ) {
                Column(
                    modifier = Modifier.weight(1f)
                ) {
                    // The line is built as label, colon, narrow space, currency sign, then the
                    // amount, which is formatted from cents by formatCurrencyValue.
                    Text(
                        text = buildAnnotatedString {
                            append(stringResource(DonateStrings.donatePriceLabel))
                            append(":")
                            // A narrow no-break space keeps the currency sign on the same line as
                            // the label.
                            append("\u202F")
                            append("¥")
                            withStyle(AppTheme.text.highlight.toSpanStyle()) {
                                // Only the amount gets the highlight style. The label and the
                                // currency sign stay in the body style.
                                append(donatePriceCents.formatCurrencyValue())
                            }
                        },
                        color = MaterialTheme.colorScheme.i,
                        style = AppTheme.text.body,
                    )
                    // The finish time arrives in seconds and is multiplied by 1000 into
                    // milliseconds before formatting; for example, 1,700,000,000 becomes
                    // 1,700,000,000,000.
                    Text(
                        modifier = Modifier.padding(top = 4.dp),
                        text = TimeFormatter.formatFullDateTime(finishedTimeTsSeconds * 1000, false, false, false),
                        color = MaterialTheme.colorScheme.i.withAlpha(
                            AppTheme.alphas.caption
                        ),
                        style = AppTheme.text.caption,
                    )
                }
                Text(
                    text = stringResource(DonateStrings.donateTitle),
                    modifier = Modifier,
                    color = AppTheme.colors.accent.primary,
                    style = AppTheme.text.title
                )
            }
            // content
            Row(
                modifier = Modifier.padding(
                    top = 12.dp
                ),
                verticalAlignment = Alignment.Top
            ) {
                // When collapsed, the content is cut to one line with an ellipsis. When expanded,
                // Int.MAX_VALUE removes the line limit.
                Text(
                    text = content,
                    modifier = Modifier
                        .weight(1f),
                    color = MaterialTheme.colorScheme.i.withAlpha(
                        AppTheme.alphas.content
                    ),
                    style = MaterialTheme.typography.b,
                    lineHeight = 20.sp,
                    maxLines = if (expanded) Int.MAX_VALUE else 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The icon follows the same expanded flag as the text, so the two always agree.
                Icon(
                    modifier = Modifier.padding(start = 8.dp),
                    painter = painterResource(
                        if (expanded) {
                            DrawableRes.icCollapse
                        } else DrawableRes.icExpand
                    ),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.i.withAlpha(
                        AppTheme.alphas.icon
                    )
                )
            }

        }

        // Tags, images and the nested record list exist only while expanded, and they animate in
        // and out together.
        AnimatedVisibility(visible = expanded) {
            Column(
                modifier = Modifier
            ) {
                // tags
                DonateTags(tags, Modifier.padding(bottom = 16.dp), null)
                // With no images the grid is skipped entirely, so it adds no padding and leaves no
                // empty gap.
                if (images.isNotEmpty()) {
                    // The grid is read-only here. It cannot be edited, deleted from or reordered,
                    // and it only shows remote URLs taken from each media item.
                    imageAdderGrid(
                        images = images.map {
                            // Each media item is reduced to its URL only. The grid reports a tap
                            // index, and that index is passed on together with the original images
                            // list, so it points at the same item in both.
                            ImageSource.ImageUrlSource(
                                url = it.url
                            )
                        },
                        editable = false,
                        onImageClick = {
                            onImageClicked(images, it)
                        },
                        contentPadding = PaddingValues(
                            start = 12.dp,
                            end = 12.dp,
                            bottom = 16.dp
                        ),
                        deletable = false,
                        sortable = false
                    )
                }

                // This spacer is always drawn, even when there are no images, so the nested list
                // keeps a gap below the tags.
                FilledWeakSpacer()

                // Drawn last, below the grid. When called from ElbeTroPage, this is the record's
                // DonatedRecordList.
                extraContent()
            }
        }
    }
}
