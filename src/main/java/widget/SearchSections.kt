package widget

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.netease.huajia.search.model.HotKeyword

/** One saved advanced-search criteria entry, shown by its title; a tap runs [onClick]. */
@Composable
fun AdvancedSearchHistoryItem(text: String, onClick: () -> Unit) {
    Text(text, Modifier.clickable(onClick = onClick).padding(vertical = 4.dp))
}

/** The hot keywords, one a line; a tap on one runs [onKeywordClick], the last line [onMoreClick]. */
@Composable
fun HotKeywordsSection(
    keywords: List<HotKeyword>,
    onKeywordClick: (HotKeyword) -> Unit,
    onMoreClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier) {
        for (keyword in keywords) {
            Text(keyword.keyword, Modifier.clickable { onKeywordClick(keyword) }.padding(vertical = 4.dp))
        }
        Text("更多", Modifier.clickable(onClick = onMoreClick).padding(vertical = 4.dp))
    }
}
