/*
 * Builds a screen for editing a user's intro text. The top bar has a save action, the scrolling
 * list shows the tab blocks the view model reports as active and then a free-text intro field, and
 * a bottom row holds toggleable tabs. IntroEditingViewModel holds all the shared state. The list
 * and the save button appear only after AppLoadable has moved loadState through loadConfig. Each
 * block click clears focus first, then either passes the tab to one of the caller's callbacks or
 * changes the tab itself.
 */
package user_detail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.tag.model.Tag
import form.FormCountTextFieldString
import app.loadable.LoadState
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.preference2.PreferenceSettingTab
import app.preference2.showResultBlock
import app.ui.spacer.FilledWeakSpacer
import app.ui.spacer.GroupSpacer
import app.theme.AppTheme
import app.button2.AppButtonXS as appButtonXs
import app.composable.custom.AppTipRow
import appbar.AppCommonTopAppBar
import user_detail.vm.IntroEditingViewModel
import user_detail.vm.OnlineTimeTab
import user_detail.vm.PreferenceTagsTab
import user_detail.vm.RefusalTagsTab
import com.netease.huajia.R as Res2
import com.netease.huajia.R as CommonRes
import com.netease.huajia.R as DetailRes

/**
 * Reads the intro text and config from the view model and writes each edit straight back to
 * viewModel.intro, so the field shows the view model's current value on every recomposition.
 */
@Composable
private fun LazyItemScope.introSettingItem(viewModel: IntroEditingViewModel) {
    val intro = viewModel.intro
    val config = viewModel.config

    // While config is still null, the length limit falls back to 100. Once config loads, its
    // introLenMax takes over.
    return introInputBlock(
        intro = intro,
        onIntroChange = { viewModel.intro = it },
        maxLength = config?.introLenMax ?: 100,
    )
}

/**
 * Renders the intro section as a spacer, then the titled input on the background color with
 * contentPadding, then a tip row. The tip row sits outside the padded Column, so it does not get
 * the section's background or padding.
 */
@Composable
private fun introInputBlock(
    intro: String,
    onIntroChange: (String) -> Unit,
    maxLength: Int,
) {
    GroupSpacer()
    Column(Modifier.background(MaterialTheme.colors.background).padding(contentPadding)) {
        // The title is a string literal rather than a string resource, unlike the hint and tip
        // below.
        titleRow("\u4e3b\u9875\u7b80\u4ecb", Res2.drawable.ic_intro_title)
        FormCountTextFieldString(
            value = intro,
            onValueChange = onIntroChange,
            placeholder = stringResource(DetailRes.string.intro_input_hint),
            maxCount = maxLength,
            singleLine = false,
            contentPadding = PaddingValues(top = 4.dp),
        )
    }
    AppTipRow(
        tip = stringResource(DetailRes.string.intro_input_tip),
    )
}

/**
 * Shows a small icon and a label side by side, 4dp apart and centered vertically. It is used as
 * the heading for the intro input.
 */
@Composable
private fun titleRow(title: String, resource: Int) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription marks the icon as decorative for accessibility.
        // Color.Unspecified draws the drawable in its own colors instead of tinting it.
        Icon(
            painter = painterResource(resource),
            contentDescription = null,
            tint = Color.Unspecified,
        )

        Text(
            text = title,
            color = MaterialTheme.colors.onBackground,
            style = AppTheme.text.body1.copy(color = MaterialTheme.colors.onBackground),
        )
    }
}

/**
 * Shows the page title and back navigation. The view model comes from viewModel() in the current
 * composition scope, not from a parameter passed in by IntroEditingPage.
 */
@Composable
private fun topBar(
    onBackClicked: () -> Unit,
    viewModel: IntroEditingViewModel = viewModel(),
) {
    AppCommonTopAppBar(
        title = stringResource(DetailRes.string.intro_editing_title),
        actions = {
            if (viewModel.loadState == LoadState.LOADED) {
                // Save is composed only while loadState is LOADED, so submit cannot be called from
                // here during loading or after an error.
                appButtonXs(
                    text = stringResource(CommonRes.string.save),
                    modifier = Modifier.padding(end = 12.dp),
                    onClick = { viewModel.submit() },
                )
            }
        },
        onNavigationClick = onBackClicked,
    )
}

/**
 * Shows the view model's tab items as a horizontal row above the bottom edge. With an empty items
 * list the function returns before composing anything, so the scaffold gets an empty bottom bar.
 */
@Composable
private fun bottomBarContent(
    viewModel: IntroEditingViewModel = viewModel(),
) {
    val items = viewModel.items
    if (items.isEmpty()) return

    Column(Modifier.background(MaterialTheme.colors.background)) {
        FilledWeakSpacer()
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            items(items) {
                // The click handler mutates the item object directly rather than calling a view
                // model method.
                PreferenceSettingTab(
                    iconRes = it.iconRes,
                    title = it.title,
                    isSelected = it.isSelected,
                    // toggles whether the tab's block is shown on the page
                    onClicked = { it.isSelected = !it.isSelected },
                )
            }
        }
    }
}

/**
 * Public entry point for the screen. Navigation for the two tag blocks is delegated to the caller
 * through the callbacks, and each callback receives the clicked tab so the destination can read
 * its tags.
 */
@Composable
fun IntroEditingPage(
    onBackClicked: () -> Unit,
    onPreferenceTagsBlockClicked: (PreferenceTagsTab) -> Unit,
    onRefusalTagsBlockClicked: (RefusalTagsTab) -> Unit,
    viewModel: IntroEditingViewModel = viewModel(),
) {
    // The body is wrapped in AppLoadable, which receives loadState and writes changes back through
    // updateState. performLoad runs loadConfig, and errorMessage is used as the retry text when
    // loading fails.
    AppScaffold(
        topBar = { topBar(onBackClicked) },
        bottomBar = { bottomBarContent() },
        content = { padding ->
            val loadState = viewModel.loadState
            val errorMessage = viewModel.errorMessage

            AppLoadable(
                state = loadState,
                updateState = { viewModel.loadState = it },
                errorWithRetryText = errorMessage,
                performLoad = { viewModel.loadConfig() },
                content = {
                    val activeItems = viewModel.filterActiveItems()

                    LazyColumn(
                        modifier = Modifier.padding(padding),
                        contentPadding = PaddingValues(
                            top = if (activeItems.isEmpty()) 0.dp else 8.dp,
                        ),
                    ) {
                        // Each active tab becomes one result block, with a subtitle formatted from
                        // the tab's own data: slots for the online-time tab, tags for the two tag
                        // tabs. When filterActiveItems returns nothing, the top padding above is
                        // 0dp instead of 8dp, so the intro field sits flush.
                        items(activeItems) { tab ->
                            when (tab) {
                                is OnlineTimeTab -> {
                                    // Unlike the two tag blocks, this click does not navigate: it
                                    // clears focus and sets tab.enabled on the tab
                                    // itself, leaving the page to react to that state.
                                    showResultBlock(
                                        iconRes = tab.iconRes,
                                        title = tab.title,
                                        subtitle = UserDetailRouter.OnlineTimePayload.toDisplayString(tab.slots),
                                        onClick = {
                                            viewModel.clearAllFocus()
                                            tab.enabled = true
                                        },
                                        modifier = Modifier.background(MaterialTheme.colors.background),
                                    )
                                }

                                is PreferenceTagsTab -> {
                                    // Calling clearAllFocus before navigating moves focus off the
                                    // intro field.
                                    showResultBlock(
                                        iconRes = tab.iconRes,
                                        title = tab.title,
                                        subtitle = Tag.toDisplayString(tab.tags),
                                        onClick = {
                                            viewModel.clearAllFocus()
                                            onPreferenceTagsBlockClicked(tab)
                                        },
                                        modifier = Modifier.background(MaterialTheme.colors.background),
                                    )
                                }

                                is RefusalTagsTab -> {
                                    showResultBlock(
                                        iconRes = tab.iconRes,
                                        title = tab.title,
                                        subtitle = Tag.toDisplayString(tab.tags),
                                        onClick = {
                                            viewModel.clearAllFocus()
                                            onRefusalTagsBlockClicked(tab)
                                        },
                                        modifier = Modifier.background(MaterialTheme.colors.background),
                                    )
                                }
                            }
                        }

                        // The intro input is always the last list item, added after the tab blocks
                        // whether or not any are active.
                        item {
                            introSettingItem(viewModel)
                        }
                    }
                },
            )
        },
    )
}

/**
 * Padding for the intro section's Column: 12dp on the sides and 16dp above and below.
 */
private val contentPadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp)
