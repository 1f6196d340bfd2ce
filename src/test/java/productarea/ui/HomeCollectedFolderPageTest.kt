package productarea.ui

import android.app.Application
import android.os.Looper
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import coreui.CoreActivity
import java.time.Duration
import home_products.viewmodel.HomeProductsState
import home_products.viewmodel.HomeTab
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.CollectedFolderRoutes
import stubserver.routes.ProductRoutes

/** The folder tab's page on screen, as the TRADES first page's view holder shows it once the front data named the tab. */
@RunWith(RobolectricTestRunner::class)
class HomeCollectedFolderPageTest {

    @Before
    fun setUp() {
        StubServer.start()
        // The goods_folders entry in the default filters makes the front data name a folder tab,
        // which showPage waits for.
        StubServer.store.obj(ProductRoutes.FILTERS, "default")["goods_folders"] = mapOf("name" to "收藏夹")
        StubServer.store.insert(
            CollectedFolderRoutes.FOLDERS,
            mapOf("id" to "41", "name" to "头像收藏", "goods_count" to "2", "cover_images" to emptyList<Any>(), "user" to mapOf("uid" to "9", "name" to "画师九")),
        )
        // The follow is stored under this session id and the folder id, as sid-7/41.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    private fun showPage(): ComposeView {
        // A bare ViewModel supplies the scope the front-data load runs in.
        val viewModel = object : ViewModel() {}
        val state = HomeProductsState(viewModel)
        viewModel.viewModelScope.launch { state.initFrontData(ApplicationProvider.getApplicationContext<Application>()) }
        // The page reads the folder tab's entry in tabSelectedStates, so it is composed only after
        // the front data has added that entry.
        assertTrue(Screen.idleUntil { state.tabSelectedStates.containsKey(HomeTab.FOLDER.id) })
        val activity = Robolectric.buildActivity(CoreActivity::class.java).setup().get()
        val page = ComposeView(activity).apply {
            setContent { HomeCollectedFolderPage(state.frontDataAction, HomeTab.FOLDER.id, state) }
        }
        activity.setContentView(page)
        assertTrue(Screen.idleUntil { Screen.shows("头像收藏") })
        return page
    }

    @Test
    fun tappingAFolderOpensItsDetail() {
        val activity = showPage().context as CoreActivity
        // The item ignores taps within half a second of the device clock's start (its throttle); a device is up longer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("头像收藏")

        // The detail activity is started through the activity, so the wait checks the activity's
        // shadow for a started intent.
        assertTrue(Screen.idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        assertEquals("com.netease.huajia.collection.ui.CollectedFolderDetailActivity", shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun signedInUsersCollectTapFollowsTheFolder() {
        val page = showPage()
        // The item's own tap opens the folder; the other tappable thing in it is the collect icon.
        val nodes = nodesOf((page.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)
        var item: SemanticsNode? = nodes.first { it.config.getOrNull(SemanticsProperties.Text)?.any { text -> text.text == "头像收藏" } == true }
        // Walks up from the folder's name to the nearest node with a click action, which is the
        // folder item itself.
        while (item!!.config.getOrNull(SemanticsActions.OnClick) == null) item = item.parent
        // drop(1) skips the item node, so the first clickable below it is the collect icon.
        nodesOf(item).drop(1).first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()

        assertTrue(Screen.idleUntil { StubServer.store.find(CollectedFolderRoutes.FOLLOWS, "sid-7/41") != null })
    }

    /**
     * Flattens a semantics subtree depth-first, each node before its children.
     */
    private fun nodesOf(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodesOf(it) }
}
