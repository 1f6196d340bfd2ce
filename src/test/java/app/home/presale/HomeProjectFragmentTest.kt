/*
 * Checks that the commission page lists seeded commissions, including their budget range text.
 * Both rows share one budget, so the range text proves the budget formatting.
 */
package app.home.presale

import com.netease.huajia.testing.Screen
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.CommissionRoutes

/** The TRADES tab's commission page: the stand-in's commissions in its first tab's list. */
@RunWith(RobolectricTestRunner::class)
class HomeProjectFragmentTest {

    @Test
    fun pageListsTheCommissions() {
        StubServer.start()
        for ((id, title) in listOf("31" to "头像约稿", "32" to "立绘企划")) {
            // Budgets are stored as 10000 and 30000 and shown as "100-300", so the page divides
            // each by 100.
            StubServer.store.insert(
                CommissionRoutes.COMMISSIONS,
                mapOf(
                    "id" to id, "title" to title, "description" to "描述$id", "deadline" to 1_900_000_000,
                    "min_budget" to 10000, "max_budget" to 30000, "type" to mapOf("id" to "1", "name" to title),
                    "user" to mapOf("realname_auth_status" to null),
                ),
            )
        }

        Screen.showFragment(HomeProjectFragment())

        // All three texts must appear; "100-300" comes from the budget fields, not from a title.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") && Screen.shows("立绘企划") && Screen.shows("100-300") })
    }
}
