/*
 * Seeds two folders in the stub server and reads the first page of the folder flow from
 * HomeProductsState's frontDataAction, with the state built on a bare ViewModel. It checks the
 * folder names in insertion order, and that the list request's order_by equals the FOLDER tab id.
 */
package home_products.viewmodel

import androidx.lifecycle.ViewModel
import com.netease.huajia.testing.Paging
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.CollectedFolderRoutes

/** The TRADES first page's folder tab as its UI state (HomeProductsState.frontDataAction) loads it from the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class CollectedFolderUIStateTest {

    @Before
    fun setUp() {
        StubServer.start()
        // Both folders get goods_count "2" and one cover image; only their names are asserted.
        for ((id, name) in listOf("41" to "头像收藏", "42" to "立绘收藏")) {
            StubServer.store.insert(
                CollectedFolderRoutes.FOLDERS,
                mapOf("id" to id, "name" to name, "goods_count" to "2", "cover_images" to listOf(mapOf("file_url" to "https://img.example/$id.png"))),
            )
        }
    }

    @Test
    fun folderTabListsTheServersFolders() {
        val state = HomeProductsState(object : ViewModel() {}).frontDataAction

        val folders = Paging.firstPage(state.folders)

        assertEquals(listOf("头像收藏", "立绘收藏"), folders.map { it.name })
        assertEquals(HomeTab.FOLDER.id, StubServer.awaitRequest("/napp/store/folder/list/home").query["order_by"])
    }
}
