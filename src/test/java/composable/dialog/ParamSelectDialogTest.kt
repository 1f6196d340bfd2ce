/*
 * Checks that a parameter-select sheet shown over a Robolectric-hosted activity is gone after the
 * activity is recreated. The test keeps the activity controller in host, so tearDown can pause,
 * stop and destroy it even when an assertion fails. The test first confirms the sheet is on screen
 * by its option text. It then polls the fragment manager until no ParamSelectDialog remains.
 */
package composable.dialog

import app.dialog.DialogParamData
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
class ParamSelectDialogTest {

    private var host: ActivityController<CoreActivity>? = null

    @After
    fun tearDown() {
        // The ?. chain skips teardown when a test never built the activity.
        host?.pause()?.stop()?.destroy()
    }

    @Test
    fun aShownSheetClosesWhenItsPageIsRecreated() {
        val controller = Robolectric.buildActivity(CoreActivity::class.java).setup().also { host = it }
        ParamSelectDialog(
            title = "排序",
            paramList = listOf(DialogParamData(title = "最新", value = "new")),
            selectedParamList = emptyList(),
            setShouldShowToFalse = {},
        ).show(controller.get().supportFragmentManager, "sort")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("最新") })

        // A rotation: the fragment manager rebuilds the sheet, which has lost its callbacks.
        controller.recreate()

        assertTrue(Screen.idleUntil { controller.get().supportFragmentManager.fragments.none { it is ParamSelectDialog } })
    }
}
