/*
 * Renders a scrollable guide screen that shows one card per entry of ProjectStatus.entries, each
 * with an add button or an added state, followed by three numbered steps for adding a widget.
 * AppWidgetGuidePage reads the add-status map from AppWidgetRepository.addStatusFlow and looks up
 * each type by its id. It passes the resulting Boolean into AppWidgetTypeItem, which picks the
 * card background, title color, badge and button from it. Add taps go up through onAddClick to the
 * caller, and the tip row shares the list's scroll state so it can jump to the steps. BuyerTag and
 * SellerTag are small labels that a card picks according to its type.
 */
package app.widget.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import app.button2.AppButtonMedium
import app.button2.AppSecondaryButtonMedium
import app.layout.AppScaffold
import app.theme.AppTheme
import app.widget.AppWidgetRepository
import com.netease.huajia.R
import project.ProjectStatus
import kotlinx.coroutines.launch

/**
 * Lists the app widget types with their add buttons, followed by the steps for adding a widget.
 */
@Composable
fun AppWidgetGuidePage(onAddClick: (ProjectStatus) -> Unit, onBackPressed: () -> Unit) {
    // The scaffold supplies the top bar, and back navigation is passed to the caller's
    // onBackPressed.
    AppScaffold(topBar = {
        AppCommonTopAppBar(
            title = stringResource(R.string.app_widget_guide_title),
            navigationIcon = NavigationIcon.BACK,
            onNavigationClick = {
                onBackPressed()
            })
    }) {
        // The map may be null, and a type id may be missing from it; both cases count as not added
        // in the lookup below.
        val addStatus = AppWidgetRepository.addStatusFlow.value
        // The scrolling column and the tip row's click handler must share this one instance, or
        // the tip would scroll a state that nothing displays.
        val scrollState = rememberScrollState()
        // This scope is needed because animateScrollTo is a suspend function and the clickable
        // callback is not a coroutine.
        val coroutineScope = rememberCoroutineScope()
        Column(modifier = Modifier.fillMaxSize()) {
            // Tapping the tip scrolls down to the steps at the end of the list
            Row(
                modifier = Modifier
                    .background(
                        MaterialTheme.colors.primary.copy(alpha = 0.04f)
                            .compositeOver(MaterialTheme.colors.surface)
                    )
                    .padding(8.dp)
                    .clickable {
                        coroutineScope.launch {
                            // maxValue is the furthest scroll offset, so scrolling there brings
                            // the steps section, which is last in the list, into view. If the
                            // content fits on screen, maxValue is 0 and nothing moves.
                            scrollState.animateScrollTo(scrollState.maxValue)
                        }
                    }
            ) {
                Image(painterResource(R.drawable.ic_tip), contentDescription = "")
                Text(
                    buildAnnotatedString {
                        // The plain tip and the primary-colored highlight are built into one
                        // annotated string, so they wrap as a single paragraph.
                        append(stringResource(R.string.app_widget_guide_tip))
                        withStyle(SpanStyle(color = MaterialTheme.colors.primary)) {
                            append(stringResource(R.string.app_widget_guide_tip_highlight))
                        }
                    },
                    modifier = Modifier.padding(start = 2.dp),
                    color = MaterialTheme.colors.onSurface,
                    lineHeight = 18.5.sp,
                    style = AppTheme.text.body,
                )
            }
            // Only this inner column scrolls; the tip row above it stays fixed at the top.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colors.surface),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Cards follow enum declaration order. The first card gets 16dp top padding
                    // and every later one gets 24dp, so three entries give 16, 24, 24.
                    ProjectStatus.entries.forEachIndexed { index, appWidgetType ->
                        AppWidgetTypeItem(
                            (if (index == 0) 16 else 24).dp,
                            appWidgetType,
                            addStatus?.get(appWidgetType.id) ?: false,
                            onAddClick = {
                                onAddClick(it)
                            })

                    }

                    // The extra 46dp top padding separates the steps section from the last widget
                    // card.
                    Text(
                        stringResource(R.string.app_widget_guide_steps_title),
                        modifier = Modifier.padding(top = 46.dp, bottom = 16.dp),
                        color = MaterialTheme.colors.onSurface,
                        style = AppTheme.text.subtitle,
                    )

                    // Step numbers are passed explicitly, so adding a step means adding a call
                    // with the next number and its own drawable and string resources.
                    AppWidgetGuideItem(
                        1,
                        R.drawable.app_widget_guide_step1,
                        stringResource(R.string.app_widget_guide_step1_title),
                        stringResource(R.string.app_widget_guide_step1_detail)
                    )
                    AppWidgetGuideItem(
                        2,
                        R.drawable.app_widget_guide_step2,
                        stringResource(R.string.app_widget_guide_step2_title),
                        stringResource(R.string.app_widget_guide_step2_detail)
                    )
                    AppWidgetGuideItem(
                        3,
                        R.drawable.app_widget_guide_step3,
                        stringResource(R.string.app_widget_guide_step3_title),
                        stringResource(R.string.app_widget_guide_step3_detail)
                    )
                }
            }
        }
    }
}

/**
 * Lays out one guide step as an illustration on the left and a numbered circle, title and detail
 * stacked on the right.
 */
@Composable
private fun AppWidgetGuideItem(index: Int, image: Int, title: String, detail: String) {
    Row(
        modifier = Modifier
            .padding(start = 12.dp, end = 12.dp, bottom = 16.dp)
            .fillMaxWidth(), verticalAlignment = Alignment.CenterVertically
    ) {

        // The image takes 54.4% of the row width, the same fraction the type cards give their
        // sample image, so the illustrations line up in one column. FillWidth scales the image to
        // that width and lets its height follow.
        Image(
            painterResource(image),
            contentDescription = "",
            modifier = Modifier.fillMaxWidth(0.544f).padding(horizontal = 16.dp, vertical = 8.dp),
            contentScale = ContentScale.FillWidth
        )
        Column(modifier = Modifier.padding(start = 8.dp)) {
            // The fixed 24dp circle centers the step number, so the number has to fit inside that
            // size.
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .background(MaterialTheme.colors.primary, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Text(index.toString(), color = MaterialTheme.colors.onPrimary, style = AppTheme.text.headline)
            }
            Text(
                title,
                modifier = Modifier.padding(top = 4.dp),
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.text.title
            )
            Text(
                detail,
                modifier = Modifier.padding(top = 4.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.secondary),
                style = AppTheme.text.caption
            )
        }
    }
}

/**
 * Draws one widget-type card; isAdded decides the background, title color, button and whether the
 * outline and badge overlay appear.
 */
@Composable
private fun AppWidgetTypeItem(
    topPadding: Dp,
    appWidgetType: ProjectStatus,
    isAdded: Boolean,
    onAddClick: (ProjectStatus) -> Unit,
) {
    // IntrinsicSize.Min gives the Box its content's height, so the overlay's fillMaxSize matches
    // the card instead of growing. The Box padding also applies to the overlay, keeping it aligned
    // with the card.
    Box(
        modifier = Modifier
            .padding(start = 12.dp, top = topPadding, end = 12.dp)
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
    ) {
        // run lets the modifier chain pick one of two backgrounds inline. aspectRatio sets the
        // height from the width, so a 360dp-wide card is about 154.9dp tall.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .run {
                    if (isAdded) {
                        background(
                            MaterialTheme.colors.primary.copy(alpha = 0.04f)
                                .compositeOver(MaterialTheme.colors.surface),
                            RoundedCornerShape(8.dp)
                        )
                    } else {
                        background(AppTheme.colors.background.card, RoundedCornerShape(8.dp))
                    }
                }
                .border(.5.dp, AppTheme.colors.line.border, RoundedCornerShape(8.dp))
                .aspectRatio(2.3245034f)
        ) {
            // The weights 0.544 and 0.456 sum to 1 and split the width. For example, 336dp gives
            // about 182.8dp to the image and 153.2dp to the text column.
            Box(
                Modifier
                    .weight(0.544f)
                    .fillMaxHeight()
            ) {
                // matchParentSize fills the weighted box without affecting its measured size. Fit
                // keeps the whole sample visible inside the 16dp padding.
                Image(
                    painterResource(appWidgetType.sampleImgResId), contentDescription = "",
                    modifier = Modifier.padding(16.dp).matchParentSize(),
                    contentScale = ContentScale.Fit
                )
            }
            Column(
                Modifier
                    .weight(0.456f)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Center
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        stringResource(appWidgetType.titleResId),
                        color = if (isAdded) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface,
                        style = AppTheme.text.title
                    )

                    // The first three listed types get a buyer tag after the title, and the other
                    // two listed types get a seller tag.
                    when (appWidgetType) {
                        ProjectStatus.PRESALE, ProjectStatus.PENDING_RECEIVE, ProjectStatus.RECEIVE_CALENDAR -> BuyerTag()
                        ProjectStatus.PENDING_SUBMIT, ProjectStatus.WEEK_DEADLINE -> SellerTag()
                    }
                }
                Text(
                    stringResource(appWidgetType.descResId),
                    modifier = Modifier.padding(top = 4.dp, end = 16.dp),
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.secondary),
                    style = AppTheme.text.caption
                )

                // A card that is not added shows the primary button wired to onAddClick. An added
                // card shows a secondary button whose click handler is empty, so tapping it does
                // nothing.
                if (isAdded.not()) {
                    AppButtonMedium(
                        text = stringResource(R.string.app_widget_add),
                        modifier = Modifier.padding(top = 12.dp, end = 16.dp).fillMaxWidth(), onClick = {
                            onAddClick(appWidgetType)
                        }
                    )
                } else {
                    AppSecondaryButtonMedium(
                        text = stringResource(R.string.app_widget_added),
                        modifier = Modifier.padding(top = 12.dp, end = 16.dp).fillMaxWidth(), onClick = {})
                }
            }
        }

        // Added widgets get a highlighted outline and a badge in the top-left corner
        if (isAdded) {
            // The overlay is declared after the Row, so it is drawn on top of it. Its
            // primary-tinted border sits over the grey border the card already has.
            Box(
                Modifier
                    .fillMaxSize()
                    .border(.5.dp, MaterialTheme.colors.primary.copy(alpha = 0.4f), RoundedCornerShape(8.dp))
            )
            // The badge sits at the Box's default top-start corner and is shifted up 4dp so it
            // overhangs the card edge. Its shape rounds every corner except bottom-start.
            Text(
                stringResource(R.string.app_widget_added_tag),
                modifier = Modifier
                    .offset(y = (-4).dp)
                    .background(
                        MaterialTheme.colors.primary,
                        RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp, bottomEnd = 8.dp)
                    )
                    .padding(horizontal = 6.dp, vertical = .5.dp),
                color = MaterialTheme.colors.onPrimary,
                style = AppTheme.text.badge
            )
        }
    }
}

/**
 * The first padding acts as a 3dp gap from the title, and the second sits inside the background as
 * the label's own spacing. The order of these two paddings around the background decides which is
 * which.
 */
@Composable
private fun BuyerTag() {
    Text(
        stringResource(R.string.app_widget_buyer_tag),
        modifier = Modifier
            .padding(start = 3.dp)
            .background(
                AppTheme.colors.tag.buyer,
                RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp, bottomEnd = 8.dp)
            )
            .padding(horizontal = 6.dp, vertical = .5.dp),
        color = MaterialTheme.colors.onPrimary,
        style = AppTheme.text.tag
    )
}

/**
 * SellerTag has the same layout as BuyerTag and differs only in its string and background color,
 * so a change to one usually needs the same change in the other.
 */
@Composable
private fun SellerTag() {
    Text(
        stringResource(R.string.app_widget_seller_tag),
        modifier = Modifier
            .padding(start = 3.dp)
            .background(
                AppTheme.colors.tag.seller,
                RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp, bottomEnd = 8.dp)
            )
            .padding(horizontal = 6.dp, vertical = .5.dp),
        color = MaterialTheme.colors.onPrimary,
        style = AppTheme.text.tag
    )
}
