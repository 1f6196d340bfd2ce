/*
 * Renders one applicant entry in a project's application list: the artist block, the description,
 * up to four square thumbnails, a price and schedule summary, and a row of action buttons that
 * depend on status. ApplyListItem builds the layout and hands every user action back through its
 * lambdas, so nothing here changes applyInfo. The price block and the button row report their
 * pixel widths through onSizeChanged into remembered state. On the next recomposition those widths
 * decide whether the button box takes a whole line of the FlowRow. OperationButtonsRow picks
 * buttons from applyInfo.status and projectType, and CandidateButton switches between a filled
 * style and a hollow style.
 */
package apply.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.projects.ui.ProjectAppliedArtistBlock
import app.button2.AppButtonDefaults
import app.button2.AppHollowButton
import buttons.AppPrimaryWeakButton
import app.button2.AppSecondaryButton
import compose.withAlpha
import com.netease.huajia.project_detail.model.BriroNoInfo
import ui.util.formatPrice
import image.NetworkImage
import imageloader.imageLoadingInterceptor
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import kotlin.math.roundToInt
import invite.ui.SupportedPayMethods
import app.order.status.ProjectType
import res.R
import spacer.AppVerticalDivider
import spacer.ApplyListItemFlowSpacer
import order.status.OrderStatus2
import app.theme.AppTheme
import app.text.TimeFormatter

/**
 * Lays out one application entry. onImageClicked receives the position of the tapped thumbnail in
 * applyInfo.images, which is always 0 to 3 because at most four are shown. isLastRecord appends a
 * trailing spacer.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ApplyListItem(
    projectType: ProjectType?,
    applyInfo: BriroNoInfo,
    onImageClicked: (Int) -> Unit,
    onContactArtistClicked: () -> Unit,
    onHideArtistClicked: () -> Unit,
    onCandidateClicked: () -> Unit,
    onSelectArtistClicked: () -> Unit,
    onArtistInfoBarClicked: () -> Unit,
    isLastRecord: Boolean = false,
) {
    val horizontalPadding = 12.dp
    // 纵向渐变底色，候选画师底部带一层淡主色
    val isCandidate = applyInfo.isCandidate == true
    // For a non-candidate both gradient stops are the plain surface color, so the background is
    // flat. For a candidate the bottom stop is primary at 4% alpha composited over surface, which
    // gives an opaque tint rather than a translucent one.
    Column(
        Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    0f to MaterialTheme.colors.surface,
                    1f to (if (isCandidate) MaterialTheme.colors.primary.withAlpha(0.04f).compositeOver(MaterialTheme.colors.surface) else MaterialTheme.colors.surface)
                )
            ),
    ) {
        ProjectAppliedArtistBlock(
            appliedArtist = applyInfo.artist,
            isRecommended = applyInfo.isRecommended == true,
            descriptionTag = applyInfo.descriptionTag,
            contentPadding = PaddingValues(start = horizontalPadding, top = 20.dp),
            notesClick = onArtistInfoBarClicked,
            openUserProfile = onContactArtistClicked,
        )
        Text(
            text = applyInfo.description,
            style = AppTheme.typography.listTitle,
            color = MaterialTheme.colors.onSurface,
            modifier = Modifier
                .padding(start = horizontalPadding, top = 8.dp, end = horizontalPadding),
        )


        val configuration = LocalConfiguration.current
        val targetSize = 82.dp
        val imageSpacing = 8.dp
        val imageBorderWidth = 0.5.dp
        // Above 448dp of screen width each thumbnail is a fixed 82dp. At or below that width, four
        // thumbnails and their three 8dp gaps fill the padded content width exactly. For example,
        // a 360dp screen gives 360 − 24 = 336dp, then (336 − 24) / 4 = 78dp each.
        val widerThanMax = configuration.screenWidthDp.dp > 448.dp
        val imageWidth: Dp = if (widerThanMax) {
            targetSize
        } else {
            val actualAppliedTextWidth: Dp =
                configuration.screenWidthDp.dp - (horizontalPadding * 2)  // 内容宽度
            (
                (actualAppliedTextWidth - imageSpacing * /*间隔数量*/ 3) / 4
                )
        }

        // Despite its name, this 4dp value is used only as the corner radius, both for the border
        // shape and for the image's own radius, so the border follows the rounded corners.
        val imageHoriSpaceWidth = 4.dp
        LazyRow(
            modifier = Modifier
                .padding(start = horizontalPadding, top = 8.dp, end = horizontalPadding),
            horizontalArrangement = Arrangement.spacedBy(imageSpacing),
        ) {
            // 最多展示 4 张图
            items(applyInfo.images.size.coerceAtMost(4)) { index ->
                val sourceId = applyInfo.images[index].url
                // The requested image size is four times the thumbnail's dp value, rounded. A 78dp
                // thumbnail asks for 312 × 312, and the fixed 82dp case asks for 328 × 328.
                NetworkImage(
                    url = ImageUrlBuilder.build(
                        contentId = sourceId,
                        overrideWidth = (4 * imageWidth.value).roundToInt(),
                        overrideHeight = (4 * imageWidth.value).roundToInt(),
                        loadingScene = LoadingScene.PROJECT_DEMANDER_SUBMISSION_LIST,
                        imageLoader = imageLoadingInterceptor(),
                    ),
                    contentDescription = null,
                    width = imageWidth,
                    height = imageWidth,
                    modifier = Modifier
                        .border(width = imageBorderWidth, color = AppTheme.colors.line.divider, shape = RoundedCornerShape(imageHoriSpaceWidth))
                        .clickable {
                            // index comes from the items range, so it always points at one of the
                            // first four entries of applyInfo.images.
                            onImageClicked(index)
                        },
                    radius = imageHoriSpaceWidth,
                )
            }
        }


        // SpaceBetween puts the price block at the start and the buttons at the end when both fit
        // on one line. When they don't, FlowRow wraps the buttons to a second line with 8dp above
        // it.
        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = horizontalPadding, top = 8.dp, end = horizontalPadding, bottom = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // This is the padded content width in pixels, so it can be compared with the pixel
            // widths from onSizeChanged. For example, a 360dp screen at density 3 gives (360 − 24)
            // × 3 = 1008px.
            val screenWidthPx =
                (LocalConfiguration.current.screenWidthDp.dp - horizontalPadding * 2).value * LocalDensity.current.density
            // This stays null until the first layout pass measures the block. The remembered value
            // carries the width into the recomposition that the state write triggers.
            var salaryAndTimeWidth by remember {
                mutableStateOf<Int?>(null)
            }
            SalaryAndTimeBlock(
                applyInfo = applyInfo,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .onSizeChanged {
                        salaryAndTimeWidth = it.width
                    }
            )
            var buttonsWidth by remember {
                mutableStateOf<Int?>(null)
            }
            var buttonsBoxModifier: Modifier = Modifier
                .align(Alignment.CenterVertically)
            // 与薪资信息放不进同一行时，按钮行占满整行宽度
            if (salaryAndTimeWidth != null && buttonsWidth != null) {
                // Worked case: content 1008px, price block 500px, buttons 600px. Since 600 > 1008
                // − 500, the box fills the width and the buttons get their own line. If both
                // widths are still null, the box keeps its natural width.
                if (buttonsWidth!! > screenWidthPx - salaryAndTimeWidth!!) {
                    buttonsBoxModifier = buttonsBoxModifier.fillMaxWidth()
                }
            }
            // CenterEnd keeps the buttons right-aligned after the box is stretched to full width.
            // Because buttonsWidth is measured on the inner row and not on the box, stretching the
            // box does not change the measured value.
            Box(
                buttonsBoxModifier,
                contentAlignment = Alignment.CenterEnd,
            ) {
                OperationButtonsRow(
                    applyInfo = applyInfo,
                    projectType = projectType,
                    onContactArtistClicked = onContactArtistClicked,
                    onHideArtistClicked = onHideArtistClicked,
                    onCandidateClicked = onCandidateClicked,
                    onSelectArtistClicked = onSelectArtistClicked,
                    modifier = Modifier
                        .onSizeChanged {
                            // Writing this state both feeds the fill-width check above and
                            // invalidates the draw block below. The draw block reads the state, so
                            // the buttons appear once a width exists.
                            buttonsWidth = it.width
                        }
                        .drawWithContent {
                            // 宽度测量完成前不绘制按钮
                            if (buttonsWidth != null) {
                                drawContent()
                            }
                        },
                )
            }

        }


        // The spacer's extra width equals the item's horizontal padding.
        if (isLastRecord) {
            ApplyListItemFlowSpacer(
                extraWidth = horizontalPadding,
            )
        }

    }
}

/**
 * Shows two lines. The first has the currency sign, the formatted price and the artist's pay
 * methods. The second has the expected number of days and the start time, split by a vertical
 * divider.
 */
@Composable
private fun SalaryAndTimeBlock(
    applyInfo: BriroNoInfo,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Both price texts align by baseline, so the smaller currency sign sits on the same
            // baseline as the larger amount. The row's vertical centering then only places
            // SupportedPayMethods.
            Text(
                text = "¥",
                style = AppTheme.typography.main,
                color = AppTheme.colors.text.highlight,
                modifier = Modifier.alignByBaseline(),
                fontFamily = AppTheme.typography.fonts.number
            )
            Text(
                text = formatPrice(applyInfo.price),
                style = AppTheme.typography.amount,
                color = AppTheme.colors.text.highlight,
                modifier = Modifier
                    .padding(start = 1.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                    .alignByBaseline(),
            )
            SupportedPayMethods(
                Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                applyInfo.artist.payMethods,
            )
        }
        Row(
            modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The surrounding text uses listInfo style. Only the day count inside the span
            // switches to the emphasis style, with the same medium-alpha onSurface color.
            Text(
                text = buildAnnotatedString {
                    append("预计")
                    withStyle(
                        AppTheme.typography.listInfoEmphasis.copy(
                            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.medium),
                        ).toSpanStyle(),
                    ) {
                        append("${applyInfo.expectedDays}")
                    }
                    append("天")
                },
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.medium),
                style = AppTheme.typography.listInfo,
            )
            AppVerticalDivider(
                Modifier.padding(horizontal = 4.dp, vertical = 0.dp)
            )
            Text(
                text = buildAnnotatedString {
                    withStyle(
                        AppTheme.typography.listInfoEmphasis.copy(
                            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.medium),
                        ).toSpanStyle(),
                    ) {
                        // startTime is scaled by 1000 before formatting, so TimeFormatter receives
                        // a value a thousand times the stored one. The formatted time is the
                        // emphasized span, followed by the plain suffix.
                        append(
                            TimeFormatter.format(
                                applyInfo.startTime * 1000,
                                autoPre = true,
                            )
                        )
                    }
                    append("开工")
                },
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.medium),
                style = AppTheme.typography.listInfo,
            )
        }
    }
}

/**
 * Chooses the action buttons from the application status. For null, PAYING and SELECTED the row is
 * empty, so its measured width is 0. A zero width never exceeds the remaining space, so the box
 * then never stretches.
 */
@Composable
private fun OperationButtonsRow(
    applyInfo: BriroNoInfo,
    projectType: ProjectType?,
    onContactArtistClicked: () -> Unit,
    onHideArtistClicked: () -> Unit,
    onCandidateClicked: () -> Unit,
    onSelectArtistClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val isCandidate = applyInfo.isCandidate == true
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
    ) {
        when (applyInfo.status) {
            null,
            OrderStatus2.PAYING,
            OrderStatus2.SELECTED,
            -> Unit
            // While the application awaits selection, only NORMAL projects show actions.
            // PRICE_LIST, TARGETED and a null projectType show nothing. The shared padding keeps
            // the buttons in this branch the same height.
            OrderStatus2.TO_BE_SELECTED -> {
                val contentPadding = PaddingValues(8.dp, 5.dp)
                when (projectType) {
                    ProjectType.NORMAL -> {
                        // isHidden only switches the hide button's label between unhide and hide;
                        // the same callback handles both cases. The hide button is left out for
                        // candidates, so a candidate shows two buttons and any other applicant
                        // shows three.
                        val recorded = applyInfo.isHidden == true
                        if (!isCandidate) {
                            AppHollowButton(
                                text = if (recorded) "取消隐藏" else "隐藏",
                                onClick = onHideArtistClicked,
                                contentPadding = contentPadding,
                                placeholderText = "三个字",
                            )
                        }
                        CandidateButton(
                            text = if (isCandidate) "已候选" else "候选",
                            isSelected = isCandidate,
                            contentPadding = contentPadding,
                            placeholderText = "三个字",
                            onClick = onCandidateClicked,
                        )
                        AppPrimaryWeakButton(
                            text = "选定",
                            onClick = onSelectArtistClicked,
                            contentPadding = contentPadding,
                            placeholderText = "三个字",
                        )
                    }

                    ProjectType.PRICE_LIST,
                    ProjectType.TARGETED,
                    null -> Unit
                }
            }

            // An artist who has withdrawn gets a single inert button, whose click lambdas are
            // empty. A candidate keeps the selected candidate style, with isAccessible false so it
            // is greyed. Anyone else gets a disabled primary weak button.
            OrderStatus2.ARTIST_RECALL -> {
                if (isCandidate) {
                    CandidateButton(
                        text = "候选画师已退出",
                        isSelected = true,
                        contentPadding = PaddingValues(8.dp, 5.dp),
                        placeholderText = "三个字",
                        isAccessible = false,
                        onClick = {},
                    )
                } else {
                    AppPrimaryWeakButton(
                        text = "画师已退出",
                        onClick = {},
                        enabled = false,
                        contentPadding = PaddingValues(8.dp, 5.dp),
                        placeholderText = "三个字",
                    )
                }
            }

            // Rejected and invalid applications each show one disabled label button with an empty
            // click handler.
            OrderStatus2.DEMANDER_REJECT -> {
                AppPrimaryWeakButton(
                    text = "我已婉拒",
                    onClick = {},
                    enabled = false,
                    contentPadding = PaddingValues(8.dp, 5.dp),
                    placeholderText = "三个字",
                )
            }

            OrderStatus2.INVALID -> {
                AppPrimaryWeakButton(
                    text = "已失效",
                    onClick = {},
                    enabled = false,
                    contentPadding = PaddingValues(8.dp, 5.dp),
                    placeholderText = "三个字",
                )
            }
        }
    }
}

/**
 * When isSelected is true, draws a bordered secondary button with the candidate icon and the text.
 * When it is false, delegates to AppHollowButton. isAccessible both enables the selected button
 * and picks its color. modifier is passed only in the unselected branch.
 */
@Composable
private fun CandidateButton(
    text: String,
    isSelected: Boolean,
    contentPadding: PaddingValues,
    placeholderText: String,
    modifier: Modifier = Modifier,
    isAccessible: Boolean = true,
    onClick: () -> Unit,
) {
    if (isSelected) {

        AppSecondaryButton(
            onClick = onClick,
            enabled = isAccessible,
            border = AppButtonDefaults.stroke,
            contentPadding = contentPadding,
            body = {
                Box {
                    // The Box stacks this row and the transparent placeholder. The button is
                    // therefore at least as wide as the placeholder even when the label is
                    // shorter.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // The icon and the text share this color: primary when usable, otherwise
                        // medium-alpha onSurface composited over surface, which gives an opaque
                        // grey.
                        val text1Color: Color
                        if (isAccessible) {
                            text1Color = MaterialTheme.colors.primary
                        } else {
                            text1Color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.medium)
                                .compositeOver(MaterialTheme.colors.surface)
                        }

                        Icon(
                            painter = painterResource(R.drawable.ic_candidate),
                            contentDescription = null,
                            tint = text1Color,
                        )
                        Text(
                            text = text,
                            color = text1Color,
                            style = AppTheme.typography.main,
                        )
                    }
                    // 透明的占位文字，用来撑开按钮的最小宽度
                    Text(
                        text = placeholderText,
                        color = Color.Transparent,
                        style = AppTheme.typography.main,
                    )
                }
            },
        )

    } else {
        AppHollowButton(
            text = text,
            onClick = onClick,
            modifier = modifier,
            contentPadding = contentPadding,
            placeholderText = placeholderText,
            isAccessible = isAccessible,
        )
    }
}
