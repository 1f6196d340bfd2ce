/*
 * Renders the detail screen for one application. A scaffold with a back-navigating top bar wraps a
 * loadable region, which is given the view model's loadApplyDetail as its load action and shows
 * PageContent for the view model's uiState. PageContent reads applyInfo from that state and builds
 * a lazy list: first the artist block from ArtistInfo, then a titled description, then one
 * tappable thumbnail per image, whose index goes back out through onImageClicked. ArtistInfo and
 * the three InfoItem cells it builds read their values directly from the BriroNoInfo passed down.
 */
package app.projectdetail.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.netease.huajia.project_detail.model.BriroNoInfo
import app.projectdetail.vm.ApplyDetailUIState as ApplyDetailUiState
import app.projectdetail.vm.ApplyDetailViewModel
import app.layout.AppLoadable
import app.layout.AppScaffold
import appbar.AppCommonTopAppBar
import app.image.Avatar as drawAvatar
import app.image2.LoadingScene
import app.text2.UserName
import app.text.TimeFormatter
import app.common.formatCurrencyValue as formatCurrencyText
import app.theme.AppTheme
import app.ui.spacer.SectionSpacer
import modifier.paddingDp as innerPadding
import app.status2.VerificationStatus
import app.res2.DrawableRes
import androidx.compose.foundation.clickable
import app.image.Thumbnail as ThumbnailWithAspectRatioLimit
import kotlin.math.min

/**
 * Horizontal inset shared by every section of the page and also subtracted twice when sizing
 * images, so changing it moves both the text margins and the image width.
 */
private val padding = 12.dp

/**
 * onImageClicked receives the position of the tapped image within applyInfo.images, not an id; the
 * view model defaults to the one supplied by viewModel() for the current owner.
 */
@Composable
fun ApplyDetailPage(
    onBackClicked: () -> Unit,
    onImageClicked: (Int) -> Unit,
    viewModel: ApplyDetailViewModel = viewModel()
) {
    AppScaffold(
        topBar = {
            AppCommonTopAppBar(title = "应征详情", onNavigationClick = onBackClicked)
        }
    ) {
        // Load state and error message both come from the view model's uiState, and PageContent is
        // handed that same uiState, so the content shown is whatever the view model has stored
        // there.
        AppLoadable(
            viewModel.uiState.loadableState,
            viewModel.uiState.loadableErrMsg.value,
            performLoad = { viewModel.loadApplyDetail() }
        ) {
            PageContent(viewModel.uiState, onImageClicked)
        }
    }
}


@Composable
private fun PageContent(uiState: ApplyDetailUiState, onImageClicked: (Int) -> Unit) {
    // Draws nothing while applyInfo is still null, so the list appears only once the state holds a
    // value.
    val applyInfo = uiState.applyInfo.value ?: return
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    val density = LocalDensity.current
    // Image width: 80% of the screen, or the screen minus both side paddings if that is smaller
    val singleMediaWidth = remember {
        val width = screenWidthDp.toDouble()
        min(width * 0.8, width - padding.value * 2.0).toFloat().dp
    }
    LazyColumn {
        // The contentType values 1, 2 and 3 mark the three kinds of rows, so the lazy list only
        // reuses a composition between rows of the same kind.
        item(contentType = 1) {
            ArtistInfo(applyInfo)
            SectionSpacer()
        }
        item(contentType = 2) {
            Column(modifier = Modifier.padding(horizontal = padding)) {
                Text(
                    text = "附言",
                    modifier = Modifier.padding(top = 16.dp),
                    color = AppTheme.colors.onSurface,
                    style = AppTheme.text.subtitle1
                )
                Text(
                    text = applyInfo.description,
                    modifier = Modifier.padding(top = 16.dp),
                    color = AppTheme.colors.onSurface,
                    style = AppTheme.text.body2
                )
            }
        }
        // Each image is its own lazy item, so long image lists are composed only as they scroll
        // into view.
        itemsIndexed(
            items = applyInfo.images,
            contentType = { _, _ -> 3 }
        ) { index, media ->
            ThumbnailWithAspectRatioLimit(
                url = media.url, loadingScene = LoadingScene.PROJECT_APPLY_DETAIL, width = singleMediaWidth,
                defaultHeight = singleMediaWidth * (media.imageHeight ?: 1) / (media.imageWidth ?: 1), aspectRatioMin = 0.5f, aspectRatioMax = 2.0f,
                modifier = Modifier.padding(horizontal = padding, vertical = 8.dp).clickable { onImageClicked(index) }
            )
        }
    }
}

@Composable
private fun ArtistInfo(info: BriroNoInfo) {
    val artist = info.artist
    Column(
        modifier = Modifier.padding(horizontal = padding, vertical = 20.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Avatar is drawn at a fixed 40dp beside the name column.
            drawAvatar(artist.avatar, 40.dp)
            Column(
                modifier = Modifier.padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
            ) {
                // The name is held to one line and cut with an ellipsis, so a long name cannot
                // push the badge below it out of place.
                UserName(
                    user = artist.toBasicUser(),
                    color = AppTheme.colors.onSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = AppTheme.text.subtitle1
                )
                // The real-name badge is shown only for SUCCEEDED; any other status leaves just
                // the name.
                if (artist.realNameAuthStatus == VerificationStatus.SUCCEEDED) {
                    Row(
                        modifier = Modifier
                            .padding(top = 2.dp)
                            .background(
                                AppTheme.colors.primary.copy(alpha = 0.08f),
                                RoundedCornerShape(3.dp)
                            )
                            .padding(horizontal = 4.dp, vertical = 1.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(DrawableRes.icRealNameVerified),
                            contentDescription = "",
                            modifier = Modifier.padding(end = 2.dp)
                        )
                        Text(
                            text = "实名认证",
                            color = AppTheme.colors.primary,
                            style = AppTheme.text.overline
                        )
                    }
                }
            }
        }
        // Bordered strip holding the three facts; the border is drawn before the tinted
        // background, both with the same 4dp rounding, and then 12 units of inner padding are
        // applied.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp)
                .border(
                    0.5.dp,
                    AppTheme.colors.onSurface.copy(alpha = 0.05f),
                    RoundedCornerShape(4.dp)
                )
                .background(
                    AppTheme.colors.onSurface.copy(alpha = 0.04f),
                    RoundedCornerShape(4.dp)
                )
                .innerPadding(12),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The two width fractions size the first two cells against the width the Row offers
            // them; the third cell has no fraction and takes its content's width.
            InfoItem(Modifier.fillMaxWidth(0.21652421f), "稿酬") {
                Row(verticalAlignment = Alignment.Bottom) {
                    Text(
                        text = "¥",
                        modifier = Modifier.padding(bottom = 1.dp),
                        color = AppTheme.colors.onSurface,
                        style = AppTheme.text.caption
                    )
                    // The amount is passed in cents to formatCurrencyText, while the yen sign is a
                    // separate smaller caption, bottom-aligned and lifted 1dp.
                    Text(
                        text = formatCurrencyText(info.expectedSalaryCents),
                        modifier = Modifier.padding(start = 1.dp),
                        color = AppTheme.colors.onSurface,
                        style = AppTheme.text.subtitle1
                    )
                }
            }
            // Thin 0.6dp by 20dp divider between cells, tinted from onSurface at low alpha.
            Spacer(
                modifier = Modifier
                    .width(0.6.dp)
                    .height(20.dp)
                    .background(AppTheme.colors.onSurface.copy(alpha = 0.15f))
            )
            InfoItem(Modifier.padding(start = 20.dp).fillMaxWidth(0.22507122f), "用时") {
                Row(verticalAlignment = Alignment.Bottom) {
                    // Both texts use alignByBaseline, so number and unit share a text baseline
                    // instead of following the Row's bottom alignment.
                    Text(
                        text = info.expectedDays.toString(),
                        modifier = Modifier.alignByBaseline(),
                        color = AppTheme.colors.onSurface,
                        style = AppTheme.text.subtitle1
                    )
                    Text(
                        text = "天",
                        modifier = Modifier.alignByBaseline().padding(start = 2.dp, bottom = 4.dp),
                        color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                        style = AppTheme.text.caption
                    )
                }
            }
            Spacer(
                modifier = Modifier
                    .width(0.6.dp)
                    .height(20.dp)
                    .background(AppTheme.colors.onSurface.copy(alpha = 0.15f))
            )
            InfoItem(Modifier.padding(start = 20.dp), "开工时间") {
                Text(
                    text = TimeFormatter.formatDate(info.expectedStartTsSecs * 1000),
                    color = AppTheme.colors.onSurface,
                    style = AppTheme.text.subtitle1
                )
            }
        }
    }
}

/**
 * Label-over-value column used for each cell of the info strip; the caller's modifier sizes the
 * whole column.
 */
@Composable
private fun InfoItem(
    modifier: Modifier = Modifier,
    label: String,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top
    ) {
        // The label is shown as a caption at the theme's secondary text alpha, kept 4dp above the
        // value.
        Text(
            text = label,
            modifier = Modifier.padding(bottom = 4.dp),
            color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption
        )
        // The value runs in ColumnScope under the label; the callers shown pass either a Row of
        // texts or a single Text.
        content()
    }
}
