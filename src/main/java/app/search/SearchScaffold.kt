/*
 * Builds a search screen from a search bar in the scaffold's top bar and a body that layers a
 * result page under a history panel. One shared MutableState flag decides which of the two is
 * seen. Editing the keyword sets it false, so the history column is drawn over a transparent
 * result page. Submitting a non-empty keyword from the bar, or tapping a history item, runs
 * onSearch, clears focus and sets it true, which removes the column and shows the results. The
 * result page stays composed in both states.
 */
package app.search

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import app.layout.AppScaffold
import app.tracking.EventTracker
import app.ui.contentPanel
import androidx.compose.ui.graphics.Color

@Composable
fun SearchScaffold(
    searchKeyword: String,
    onSearchKeywordChange: (String) -> Unit,
    onSearch: (String) -> Unit,
    searchHistoryList: List<String>,
    onClearSearchHistoryClicked: () -> Unit,
    modifier: Modifier = Modifier,
    headerContent: (@Composable () -> Unit)? = null,
    searchBarModifier: Modifier = Modifier,
    historyModifier: Modifier = Modifier,
    onSearchImageClick: (() -> Unit)? = null,
    needsPadding: Boolean = false,
    showSearchIcon: Boolean = false,
    showCancel: Boolean = false,
    enabled: Boolean = false,
    color: Color = Color.Unspecified,
    maxLines: Int = 30,
    placeholder: String = "\u641c\u7d22",
    showClear: Boolean = true,
    showAlways: Boolean = true,
    onBack: () -> Unit = {},
    onCancel: () -> Unit = {},
    isFocused: MutableState<Boolean> = remember { mutableStateOf(false) },
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    actions: (@Composable () -> Unit)? = null,
    searchResultPageContent: @Composable () -> Unit
) {
    // Read here from composition locals and passed down, because the plain helper functions below
    // cannot read composition locals themselves.
    val focusManager = LocalFocusManager.current
    val context = LocalContext.current
    AppScaffold(
        modifier = modifier,
        topBar = {
            SearchBarContent(
                searchKeyword = searchKeyword,
                onSearchKeywordChange = onSearchKeywordChange,
                onSearch = onSearch,
                modifier = searchBarModifier,
                colors = color,
                maxLines = maxLines,
                placeholder = placeholder,
                needsPadding = needsPadding,
                showSearchIcon = showSearchIcon,
                showCancel = showCancel,
                showClear = showClear,
                enabled = enabled,
                isFocused = isFocused,
                onSearchImageClick = onSearchImageClick,
                onBack = onBack,
                onCancel = onCancel,
                focusManager = focusManager,
                context = context
            )
        },
        backgroundColor = Color.White,
        content = { innerPadding ->
            SearchBody(
                isFocused = isFocused,
                headerContent = headerContent,
                showAlways = showAlways,
                leadingIcon = leadingIcon,
                searchHistoryList = searchHistoryList,
                trailingIcon = trailingIcon,
                onSearchKeywordChange = onSearchKeywordChange,
                onSearch = onSearch,
                focusManager = focusManager,
                onClearSearchHistoryClicked = onClearSearchHistoryClicked,
                historyModifier = historyModifier,
                actions = actions,
                searchResultPageContent = searchResultPageContent
            )
        }
    )
}

@Composable
private fun SearchBarContent(
    searchKeyword: String,
    onSearchKeywordChange: (String) -> Unit,
    onSearch: (String) -> Unit,
    modifier: Modifier,
    colors: Color,
    maxLines: Int,
    placeholder: String,
    needsPadding: Boolean,
    showSearchIcon: Boolean,
    showCancel: Boolean,
    showClear: Boolean,
    enabled: Boolean,
    isFocused: MutableState<Boolean>,
    onSearchImageClick: (() -> Unit)?,
    onBack: () -> Unit,
    onCancel: () -> Unit,
    focusManager: FocusManager,
    context: Context
) {
    // Arguments are positional, so their order must match SearchBar's parameters; swapping
    // neighbours such as showCancel and enabled, which are both Booleans, would still compile. The
    // thirteenth argument reports a tracking event before calling onCancel.
    SearchBar(
        searchKeyword,
        placeholder,
        { onKeywordChanged(isFocused, onSearchKeywordChange, it) },
        modifier,
        onSearchImageClick,
        colors,
        needsPadding,
        showSearchIcon,
        showCancel,
        enabled,
        showClear,
        maxLines,
        { onSearchImageClick(context, onCancel) },
        onBack,
        { submitSearch(searchKeyword, onSearch, focusManager, isFocused) }
    )
}

private fun onKeywordChanged(
    isFocused: MutableState<Boolean>,
    onSearchKeywordChange: (String) -> Unit,
    it: String
) {
    // Every edit resets the flag, so typing after a search brings the history panel back over the
    // results.
    isFocused.value = false
    onSearchKeywordChange(it)
}

private fun onSearchImageClick(context: Context, onClick: () -> Unit) {
    // The event name is fixed, so whichever callback is passed in, every call reports the same
    // event.
    EventTracker.reportEvent(context, "home_search_image_click")
    onClick()
}

private fun submitSearch(
    searchKeyword: String,
    onSearch: (String) -> Unit,
    focusManager: FocusManager,
    isFocused: MutableState<Boolean>
) {
    // Only the empty string is rejected: with "" nothing runs and the flag is unchanged. A lone
    // space is not empty, so it is still searched.
    if (searchKeyword.isEmpty()) return
    onSearch(searchKeyword)
    // Focus is cleared before the flag flips, so the result page is revealed with no field still
    // holding focus.
    focusManager.clearFocus()
    isFocused.value = true
}

@Composable
private fun SearchBody(
    isFocused: MutableState<Boolean>,
    headerContent: (@Composable () -> Unit)?,
    showAlways: Boolean,
    leadingIcon: (@Composable () -> Unit)?,
    searchHistoryList: List<String>,
    trailingIcon: (@Composable () -> Unit)?,
    onSearchKeywordChange: (String) -> Unit,
    onSearch: (String) -> Unit,
    focusManager: FocusManager,
    onClearSearchHistoryClicked: () -> Unit,
    historyModifier: Modifier,
    actions: (@Composable () -> Unit)?,
    searchResultPageContent: @Composable () -> Unit
) {
    // The result box is placed first and the history column second, so the column is drawn on top
    // of the results.
    Box(modifier = Modifier) {
        // The result page stays composed and is only hidden while the search input is not focused
        Box(if (isFocused.value) Modifier else Modifier.alpha(0f)) {
            searchResultPageContent()
        }
        // The whole history column, including icons and actions, leaves composition once the flag
        // is true.
        if (!isFocused.value) {
            var columnModifier = Modifier
                .fillMaxSize()
                .contentPanel()
            // showAlways only controls vertical scrolling of the column; the column is shown
            // either way.
            if (showAlways) {
                columnModifier = columnModifier.verticalScroll(rememberScrollState())
            }
            Column(modifier = columnModifier) {
                leadingIcon?.invoke()
                // The history list is skipped only when both inputs are absent. A header with an
                // empty history still shows, and so does a history with no header.
                if (searchHistoryList.isEmpty() && headerContent == null) {
                    // no-op
                } else {
                    SearchHistoryList(
                        historyList = searchHistoryList,
                        onHistoryItemClicked = {
                            onSearchSubmitted(onSearchKeywordChange, onSearch, focusManager, isFocused, it)
                        },
                        onDeleteAllClicked = onClearSearchHistoryClicked,
                        modifier = historyModifier,
                        content = headerContent
                    )
                }
                // These slots are composed after the history list, so they appear below it.
                trailingIcon?.invoke()
                actions?.invoke()
            }
        }
    }
}

/**
 * Unlike submitSearch, this does not check for an empty keyword, and it updates the keyword first
 * so the bar shows the tapped item. For example, tapping "shoes" sets the keyword to "shoes",
 * searches "shoes", clears focus and sets the flag to true.
 */
private fun onSearchSubmitted(
    onSearchKeywordChange: (String) -> Unit,
    onSearch: (String) -> Unit,
    focusManager: FocusManager,
    isFocused: MutableState<Boolean>,
    it: String
) {
    onSearchKeywordChange(it)
    onSearch(it)
    focusManager.clearFocus()
    isFocused.value = true
}
