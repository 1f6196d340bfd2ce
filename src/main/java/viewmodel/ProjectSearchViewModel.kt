package viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.huajia.search.ui.ProjectSearchPage

/** The project search's state: the typed keyword and the home search's commission tab, shown once searched. */
class ProjectSearchViewModel : ViewModel() {
    val keyword = mutableStateOf("")
    val searched = mutableStateOf(false)
    val page = ProjectSearchPage(viewModelScope)

    fun search(keyword: String) {
        page.setKeyword(keyword)
        searched.value = true
    }
}
