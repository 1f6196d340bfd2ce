/*
 * Tests ArtworkSelectorActivity, the works picker, under Robolectric as reached from the
 * submission form. setUp stores commission 31, four works by user 7 and one by user 8, and signs
 * in as user 7. openPicker walks the project list, the commission detail and the submission form,
 * launching each recorded intent in turn. It keeps the picker's controller in pickerScreen so a
 * test can recreate it. Tests tap works by the marker text on their cards, confirm, pass the
 * picker's result into the form with receiveResult, and then read the form's
 * ProjectSubmissionViewModel.
 */
package com.netease.huajia.artwork_picker.ui

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.home.presale.HomeProjectFragment
import app.repository2.LoginManager
import com.netease.huajia.commission_detail.CommissionDetailActivity
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.solvenor.ProjectSubmissionActivity
import com.netease.huajia.testing.Screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import project.submission.ProjectSubmissionViewModel
import stubserver.StubServer
import stubserver.routes.ArtworkRoutes
import stubserver.routes.CommissionRoutes
import java.time.Duration

/** The works picker, opened from the submission form's add cell as the app opens it, over the stand-in's works. */
@RunWith(RobolectricTestRunner::class)
class ArtworkSelectorActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        // Commission 31 holds the fields that the list, the detail and the submission form read;
        // its title is the text tapped to open the detail.
        StubServer.store.insert(
            CommissionRoutes.COMMISSIONS,
            mapOf(
                "id" to "31", "title" to "头像约稿", "description" to "要一张Q版头像", "created_at" to 1_800_000_000,
                "deadline" to 1_900_000_000, "min_budget" to 10000, "max_budget" to 30000, "type" to mapOf("id" to "1", "name" to "头像"),
                "user" to mapOf("uid" to "9", "name" to "企划方九", "avatar" to ""), "images" to emptyList<Any>(),
                "process_tip" to "草稿后定稿", "artwork_confidentiality_desc" to "不保密", "artwork_authority_scope_desc" to "个人使用",
                "artwork_purpose_desc" to "头像", "artwork_purpose" to "1", "plans" to listOf(mapOf("name" to "草稿")), "service_fee_option" to 1,
            ),
        )
        // Four works by the signed-in artist, one more than the picker allows, so the limit can be
        // reached.
        work("w1", "7", "头像稿")
        work("w2", "7", "插画稿")
        work("w3", "7", "立绘稿")
        work("w4", "7", "草图稿")
        // Work w9 belongs to user 8, so the picker is expected never to offer it.
        work("w9", "8", "别人的稿")
        // The session's user id matches the author of w1 to w4.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /** A work whose marker shows [marker] over its card (the card shows no other text). */
    private fun work(id: String, author: String, marker: String) {
        StubServer.store.insert(
            ArtworkRoutes.ARTWORKS,
            mapOf(
                "id" to id, "file_url" to "https://img.example/$id.png", "image_width" to 600, "image_height" to 800,
                "author_id" to author, "label_ids" to emptyList<String>(),
                "marker" to mapOf("title" to marker, "title_color" to "#FFFFFF", "bg_color" to "#000000"),
            ),
        )
    }

    /**
     * Set only by openPicker; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var pickerScreen: ActivityController<ArtworkSelectorActivity>

    /** The TRADES list's tap, the detail's apply button, then the form's add cell, which opens the picker. */
    private fun openPicker(): Triple<ProjectSubmissionActivity, Intent, ArtworkSelectorActivity> {
        // The project list is hosted as a fragment; its tap is read back from the host's started
        // activities.
        val host = Screen.showFragment(HomeProjectFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") })
        Screen.click("头像约稿")
        val detail = Robolectric.buildActivity(CommissionDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("立即投稿") })
        Screen.click("立即投稿")
        var intent: Intent? = null
        // The detail starts the form asynchronously, so the test polls and keeps the first intent
        // it sees.
        assertTrue(Screen.idleUntil { intent = shadowOf(detail).nextStartedActivity; intent != null })
        val form = Robolectric.buildActivity(ProjectSubmissionActivity::class.java, intent).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("应征留言") })
        // The add cell starts the picker for result, which is why the for-result queue is read
        // next.
        Screen.click("+")
        var picker: Intent? = null
        assertTrue(Screen.idleUntil { picker = shadowOf(form).nextStartedActivityForResult?.intent; picker != null })
        assertEquals(ArtworkSelectorActivity::class.java.name, picker!!.component!!.className)
        // The controller is stored so a test can recreate the picker later.
        pickerScreen = Robolectric.buildActivity(ArtworkSelectorActivity::class.java, picker).setup()
        val activity = pickerScreen.get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像稿") && Screen.shows("插画稿") })
        // Returns the form, the picker's request intent needed by receiveResult, and the picker
        // activity.
        return Triple(form, picker!!, activity)
    }

    @Test
    fun pickedWorkIsHandedBackToTheForm() {
        val (form, pickerIntent, picker) = openPicker()
        // Only the signed-in artist's own works are offered.
        assertFalse(Screen.shows("别人的稿"))
        Screen.click("头像稿")
        // The confirm label counts the picks, so after one tap it reads "确定(1)".
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定(1)") })
        Screen.click("确定(1)")

        assertTrue(Screen.idleUntil { picker.isFinishing })
        // The picker's result code and intent are delivered to the form against the intent that
        // launched the picker.
        shadowOf(form).receiveResult(pickerIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // ViewModelProvider on the form returns the ViewModel instance held for that owner, so
        // this reads the form's own list of artworks.
        val artworks = ViewModelProvider(form)[ProjectSubmissionViewModel::class.java].artworks.value
        assertEquals(listOf("w1"), artworks.map { it.id })
        // Waits for the "×" mark that the form draws once the picked work is added.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("×") })
        // The latest works list request must be the artist's own list.
        assertEquals("/napp/work/list/artist", StubServer.requests.last { it.path.startsWith("/napp/work/list") }.path)
    }

    @Test
    fun aPickSurvivesThePickerBeingRecreated() {
        val (form, pickerIntent, _) = openPicker()
        Screen.click("头像稿")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定(1)") })

        // Recreated as after a configuration change: the pick stays and is what 确定 hands back.
        val picker = pickerScreen.recreate().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("插画稿") && Screen.shows("确定(1)") })
        Screen.click("确定(1)")
        assertTrue(Screen.idleUntil { picker.isFinishing })
        // The recreated instance's result is the one delivered to the form.
        shadowOf(form).receiveResult(pickerIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals(listOf("w1"), ViewModelProvider(form)[ProjectSubmissionViewModel::class.java].artworks.value.map { it.id })
    }

    @Test
    fun aFourthWorkOverTheFormsLimitIsRefusedAndAPickIsUndoneByASecondTap() {
        val (_, _, picker) = openPicker()
        assertTrue(Screen.idleUntil { Screen.shows("草图稿") })
        // Each of the three taps gets 100 ms to settle before the next one.
        for (marker in listOf("头像稿", "插画稿", "立绘稿")) {
            Screen.click(marker)
            Screen.idleUntil(100)
        }
        // A fourth pick goes over the limit of three.
        Screen.click("草图稿")
        // The refusal shows as a toast, and the count below stays at three.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "最多选择3个作品" })
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定(3)") })

        // The main looper is advanced 800 ms before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        // Tapping a picked work again removes it, which drops the count from three to two.
        Screen.click("插画稿")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定(2)") })
        // Undoing a pick must not close the picker.
        assertFalse(picker.isFinishing)
    }
}
