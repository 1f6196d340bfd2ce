/*
 * Shows the login popup dialog on a CoreActivity and waits for its title. It then recreates the
 * activity and expects its fragment manager to hold no such dialog once the looper has idled.
 */
package login.ui

import com.netease.huajia.core.model.login.LoginPopupsModel
import com.netease.huajia.core.model.text.TextWithMarkup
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
class LoginConfigsCompatDialogTest {

    /**
     * Kept so tearDown can end the activity. It stays null if the test failed before building it,
     * and the safe calls then skip teardown.
     */
    private var host: ActivityController<CoreActivity>? = null

    @After
    fun tearDown() {
        host?.pause()?.stop()?.destroy()
    }

    @Test
    fun aShownPopupClosesWhenItsPageIsRecreated() {
        val controller = Robolectric.buildActivity(CoreActivity::class.java).setup().also { host = it }
        LoginConfigsCompatDialog(LoginPopupsModel(5, "用户协议更新", TextWithMarkup("请阅读新的协议", emptyList())), {})
            .show(controller.get().supportFragmentManager, "LoginConfigsCompatDialog")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("用户协议更新") })

        // A rotation: the fragment manager rebuilds the popup, which has lost its model and callback.
        controller.recreate()

        // The dialog must be gone from the rebuilt activity's fragment manager, not just hidden
        // from view.
        assertTrue(Screen.idleUntil { controller.get().supportFragmentManager.fragments.none { it is LoginConfigsCompatDialog } })
    }
}
