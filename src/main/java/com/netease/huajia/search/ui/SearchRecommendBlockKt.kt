/*
 * Renders the suggestion list shown under the search box while a keyword is typed. Nothing is
 * drawn until the view model's loadingState is true or while the keyword is empty. Otherwise a
 * capped-height lazy list shows history words, then artists, then suggestion words from the view
 * model, with every occurrence of the keyword drawn at full opacity and the rest dimmed. When the
 * loaded results are all empty, the list instead offers one row per given page for searching the
 * keyword there. Every row is built on SearchSuggestionItemBasic, and clicks are only passed up
 * through the callbacks.
 */
package com.netease.huajia.search.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.R as CommonR
import com.netease.huajia.R as SearchR
import search.vm.HomeSearchViewModel
import app.theme.AppTheme
import useritem.UserInfoItem

// Splits the text around every occurrence of highlightText and gives those occurrences their own style.
private fun buildHighlightedText(
    text: String,
    textStyle: TextStyle,
    highlightText: String,
    highlightTextStyle: TextStyle,
): AnnotatedString {
    return buildAnnotatedString {
        // split is case-sensitive, so "abcab" split on "ab" gives ["", "c", ""]. That produces
        // highlighted "ab", plain "c", highlighted "ab", and the empty parts add nothing visible.
        val parts = text.split(highlightText)
        for (index in parts.indices) {
            withStyle(textStyle.toSpanStyle()) {
                append(parts[index])
            }
            // A text split into n parts gets n-1 highlights, so a text without the keyword stays
            // one plain span.
            if (index != parts.lastIndex) {
                withStyle(highlightTextStyle.toSpanStyle()) {
                    append(highlightText)
                }
            }
        }
    }
}

@Composable
fun HomeSearchSearchRecommendBlock(
    searchKeyword:String,
    pages:List<SearchPage>,
    onRecommendPageItemClicked: (SearchPage) -> Unit,
    onRecommendArtistItemClicked: (Artist) -> Unit,
    onRecommendTextItemClicked:(String)->Unit,
    viewModel: HomeSearchViewModel = viewModel()
) {
    // Collecting the flow as state makes this block recompose when loading finishes. Until it is
    // true the block returns before drawing anything.
    val updatedSuccess = viewModel.loadingState.collectAsState()
    if (!updatedSuccess.value) {
        return
    }
    if (searchKeyword.isNotEmpty()){
        // The list's height is capped at the screen height in dp. Without a keyword no list is
        // composed at all.
        LazyColumn(modifier = Modifier.heightIn(max = LocalConfiguration.current.screenHeightDp.dp)) {

            val payload = viewModel.words
            val artistSuccess = viewModel.artists
            // The page fallback needs loaded data that is empty. payload, suggestionList and
            // artists must all be non-null, and a null suggestionList fails the "== true" check.
            // While nothing has loaded, no page rows appear.
            if (payload != null && payload.suggestionList?.isEmpty() == true && payload.historyList.isEmpty() && artistSuccess != null && artistSuccess.isEmpty()) {
                // 这里表示没有查询结果，展示类型推荐
                items(pages.size) { index ->
                    val page = pages[index]
                    // The keyword, wrapped in the curly quotes, is passed both into the formatted
                    // sentence and as the highlight key. This way exactly the quoted keyword
                    // stands out within the page sentence.
                    val hintText = "“$searchKeyword”"
                    val text = stringResource(
                        SearchR.string.search_keyword_in_page,
                        hintText,
                        stringResource(page.tab.showNameResId),
                    )
                    SearchSuggestionItem(
                        word = text,
                        keyword = hintText,
                        onClick = {
                            onRecommendPageItemClicked(page)
                        }
                    )
                }
            }
            // Sections are emitted in a fixed order: history, artists, suggestions. A null list
            // simply skips its section.
            payload?.historyList?.let { words ->
                items(words) { word ->
                    SearchSuggestionItem(
                        word = word,
                        keyword = searchKeyword,
                        onClick = {
                            onRecommendTextItemClicked(word)
                        }
                    )
                }
            }

            (artistSuccess ?: emptyList()).let { artists ->
                items(artists) { artist ->
                    SearchSuggestionArtistItem(
                        keyword = searchKeyword,
                        artist = artist,
                        onClick = {
                            onRecommendArtistItemClicked(artist)
                        }
                    )
                }
            }
            // Suggestion words come last. The fallback page rows appear above them, but only when
            // this list is empty.
            payload?.suggestionList?.let { words ->
                items(words) { word ->
                    SearchSuggestionItem(
                        word = word,
                        keyword = searchKeyword,
                        onClick = {
                            onRecommendTextItemClicked(word)
                        }
                    )
                }
            }
        }
    }
}

@Composable
private fun SearchSuggestionArtistItem(keyword: String, artist: Artist, onClick: () -> Unit) {
    // The plain parts use onSurface at the theme's secondary alpha. The highlight copies that
    // style with full onSurface, so only the opacity differs.
    val normalText = AppTheme.text
    val normalTextStyle = normalText.body2.copy(
        color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
    )
    val highlightTextStyle = normalTextStyle.copy(
        color = AppTheme.colors.onSurface,
    )
    // The annotated text is rebuilt only when the artist name or keyword changes, not on every
    // recomposition.
    val annotatedText = remember(artist.name, keyword) {
        mutableStateOf(
            buildHighlightedText(
                text = artist.name,
                textStyle = normalTextStyle,
                highlightText = keyword,
                highlightTextStyle = highlightTextStyle,
            )
        )
    }
    // The row's content is UserInfoItem. It is given weight 1f so it fills the space between the
    // two icons, shows the highlighted name with 6dp start padding and a 40dp avatar.
    SearchSuggestionItemBasic(
        onClick = onClick,
        content = {
            UserInfoItem(
                Modifier.weight(1f),
                PaddingValues(start = 6.dp),
                annotatedText.value,
                artist.avatar,
                40.dp,
            )
        },
    )
}

@Composable
private fun SearchSuggestionItem(word: String, keyword: String, onClick: () -> Unit) {
    // Text rows are built like artist rows, but with the styles and remembered highlight computed
    // inside the row content. The text is limited to one line and ellipsized at the end.
    SearchSuggestionItemBasic(
        onClick = onClick,
        content = {
            val normalText = AppTheme.text
            val normalTextStyle = normalText.body2.copy(
                color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
            )
            val highlightTextStyle = normalTextStyle.copy(
                color = AppTheme.colors.onSurface,
            )
            val annotatedText = remember(word, keyword) {
                mutableStateOf(
                    buildHighlightedText(
                        text = word,
                        textStyle = normalTextStyle,
                        highlightText = keyword,
                        highlightTextStyle = highlightTextStyle,
                    )
                )
            }
            Text(
                text = annotatedText.value,
                modifier = Modifier.weight(1f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = normalTextStyle,
            )
        }
    )
}

@Composable
private fun SearchSuggestionItemBasic(onClick: () -> Unit, content:@Composable RowScope.() -> Unit){
    // clickable is applied before background and padding, so the whole padded row, not just its
    // content, receives taps.
    Row(
        modifier = Modifier
            .clickable(onClick = onClick)
            .background(AppTheme.colors.surface)
            .padding(horizontal = 12.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ){
        // The leading icon keeps the drawable's own colours through Color.Unspecified. The
        // trailing icon is tinted at the tertiary alpha. Both have no content description.
        Icon(painterResource(CommonR.drawable.ic_suggestion_leading), null, tint = Color.Unspecified)
        content()
        Icon(
            painterResource(CommonR.drawable.ic_suggestion_trailing),
            null,
            tint = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary)
        )
    }
}
