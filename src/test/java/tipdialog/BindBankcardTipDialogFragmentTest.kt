/*
 * This Robolectric test shows BindBankcardTipDialogFragment with a title over a CoreActivity,
 * recreates the activity, and checks that no such fragment is left in the fragment manager. The
 * controller is kept in host so tearDown can pause, stop and destroy the activity.
 */
package tipdialog

import com.netease.huajia.testing.Screen
import coreui.CoreActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class BindBankcardTipDialogFragmentTest {

    private var host: ActivityController<CoreActivity>? = null

    @After
    fun tearDown() {
        // host stays null if the test failed before building the activity, and then the safe calls
        // skip the teardown.
        host?.pause()?.stop()?.destroy()
    }

    @Test
    fun aShownTipClosesWhenItsPageIsRecreated() {
        val controller = Robolectric.buildActivity(CoreActivity::class.java).setup().also { host = it }
        BindBankcardTipDialogFragment("请先绑定银行卡").show(controller.get().supportFragmentManager, null)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("请先绑定银行卡") })

        // A rotation: the fragment manager rebuilds the tip, which has lost its title.
        controller.recreate()

        // none() is also true for an empty fragment list. This checks that the recreated tip has
        // gone, not that it was dismissed in any particular way.
        assertTrue(Screen.idleUntil { controller.get().supportFragmentManager.fragments.none { it is BindBankcardTipDialogFragment } })
    }
}
