package screen

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.search.SearchScaffold
import com.netease.huajia.R
import viewmodel.ProjectSearchViewModel

/** The project search: a search bar over the commissions whose title holds the keyword (the home search's commission tab). */
@Composable
fun ProjectSearchScreen(
    navigateBack: () -> Unit,
    viewModel: ProjectSearchViewModel = viewModel(),
) {
    SearchScaffold(
        searchKeyword = viewModel.keyword.value,
        onSearchKeywordChange = { viewModel.keyword.value = it },
        onSearch = { viewModel.search(it) },
        searchHistoryList = emptyList(),
        onClearSearchHistoryClicked = {},
        onBack = navigateBack,
        enabled = true,
        showSearchIcon = true,
        placeholder = stringResource(R.string.search_hint),
    ) {
        if (viewModel.searched.value) viewModel.page.Content(visible = true)
    }
}
