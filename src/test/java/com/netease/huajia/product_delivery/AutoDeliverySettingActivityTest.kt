/*
 * Tests the auto-delivery setting screen opened from the product listing form. openFromListing
 * builds ProductListingActivity for a general product, waits for step one and puts one kept file
 * in its view model. It then moves the form to step two, taps 自动发货 and captures the for-result
 * intent it starts. Each test builds AutoDeliverySettingActivity from that intent, deletes the
 * file, then either taps 完成 and feeds the result back, or goes back and leaves the listing's files
 * untouched. Choreographer frames are paused from setUp until tearDown, and every controller is
 * torn down in reverse order.
 */
package com.netease.huajia.product_delivery

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import androidx.compose.runtime.snapshots.Snapshot
import app.nav.ActivityNavigator
import app.order.file.OrderFileForAutoDelivery
import app.repository2.LoginManager
import app.route.ListingMode
import app.route.ProductDeliveryArgs
import app.route.ProductDeliveryResult
import app.route.ProductListingArgs
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.product_listing.ProductListingActivity
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.testing.Screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import product.listing.ProductListingStep
import stubserver.StubServer
import stubserver.routes.MineRoutes
import stubserver.routes.ProductListingRoutes
import stubserver.routes.ProductRoutes

/** The auto-delivery setting as the listing form's 自动发货 row opens it, and what it hands back. */
@RunWith(RobolectricTestRunner::class)
class AutoDeliverySettingActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * tearDown destroys these in reverse, so the delivery screen goes before the listing that
     * started it.
     */
    private val opened = mutableListOf<ActivityController<*>>()
    /**
     * The one kept file the listing holds before 自动发货 is tapped, and the one each test deletes.
     */
    private val kept = OrderFileForAutoDelivery("f1", "设定稿.zip", "https://files.example/f1.zip", "application/zip", 2048, 1_700_000_000)

    @Before
    fun setUp() {
        // With the Choreographer paused, frames do not run by themselves during the test.
        // setPaused(false) in tearDown undoes this for later tests.
        ShadowChoreographer.setPaused(true)
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-9", "account" to mapOf("uid" to "9", "name" to "画师九")))
        LoginManager.setSession(Session("csrf", "sid-9", User("9", "画师九", null, "", false), null))
        // The listing form shows 普通商品 from this category list, and openFromListing waits for it.
        StubServer.store.obj(ProductListingRoutes.PARAM_CONFIG)["category"] = listOf(mapOf("value" to "1", "title" to "普通商品"))
    }

    @After
    fun tearDown() {
        opened.reversed().forEach { it.pause().stop().destroy() }
        ShadowChoreographer.setPaused(false)
        LoginManager.setSession(null)
    }

    /**
     * The controller is recorded before setup runs, so it is still torn down if setup throws.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent): ActivityController<T> =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup()

    /** The listing of a general product (as home opens it after the type step) on its second step, holding one kept file; its 自动发货 row tapped. */
    private fun openFromListing(): Pair<ProductListingActivity, Intent> {
        val listing = start(ProductListingActivity::class.java, ActivityNavigator.createExtraIntent(app,
            "com.netease.huajia.product_listing.ProductListingActivity", ProductListingArgs(false, ListingMode.LISTING, ProductType.General))).get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("商品名称") && Screen.shows("普通商品") })
        // The view model is written directly, which skips filling in step one.
        listing.viewModel.autoDeliveryFiles = listOf(kept)
        listing.viewModel.pageState.pageStep.value = ProductListingStep.STEP_TWO
        // The step change is written outside composition. Sending the apply notifications lets
        // Compose see it and show step two's rows.
        Snapshot.sendApplyNotifications()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("自动发货") })
        Screen.click("自动发货")
        // peek leaves the recorded launch in place. The next line removes it and keeps its intent.
        assertTrue(Screen.idleUntil { shadowOf(listing).peekNextStartedActivityForResult() != null })
        val request = shadowOf(listing).nextStartedActivityForResult.intent
        assertEquals(AutoDeliverySettingActivity::class.java.name, request.component?.className)
        return listing to request
    }

    @Test
    fun theListingsRowOpensTheFilesAndADeletionIsHandedBackOnDone() {
        val (listing, request) = openFromListing()
        // The request carries the listing's kept files as artworkFiles, before the delivery screen
        // is built.
        assertEquals(listOf(kept), ActivityNavigator.getArgs<ProductDeliveryArgs>(request)!!.artworkFiles)
        val delivery = start(AutoDeliverySettingActivity::class.java, request).get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("设定稿.zip") && Screen.shows("作品文件") })

        Screen.click("删除")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("删除后不可恢复") })
        Screen.click("确定")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("设定稿.zip") })
        Screen.click("完成")

        assertTrue(Screen.idleUntil { delivery.isFinishing })
        assertEquals("已保存，新的修改将在商品发布后生效", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(delivery).resultCode)
        // The result goes back on the same request intent the listing started, as the framework
        // would return it.
        shadowOf(listing).receiveResult(request, shadowOf(delivery).resultCode, shadowOf(delivery).resultIntent)
        Screen.idleUntil(300)
        // After Done, the deletion reaches the listing, and its file list becomes empty.
        assertTrue(listing.viewModel.autoDeliveryFiles.isEmpty())
        // Nothing is sent before the listing itself is submitted.
        assertTrue(StubServer.store.select(ProductRoutes.GOODS) { true }.isEmpty())
    }

    @Test
    fun closingWithoutDoneHandsNothingBackAndTheListingKeepsItsFiles() {
        val (listing, request) = openFromListing()
        val delivery = start(AutoDeliverySettingActivity::class.java, request).get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("设定稿.zip") })
        Screen.click("删除")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("删除后不可恢复") })
        Screen.click("确定")
        assertTrue(Screen.idleUntil { !Screen.shows("设定稿.zip") })

        // Leaves the screen without Done while the deletion is still unsaved.
        delivery.onBackPressed()

        assertTrue(Screen.idleUntil { delivery.isFinishing })
        // There is no result intent, and the code is not RESULT_OK, so the listing still holds the
        // kept file.
        assertNull(shadowOf(delivery).resultIntent)
        assertFalse(shadowOf(delivery).resultCode == Activity.RESULT_OK)
        assertEquals(listOf(kept), listing.viewModel.autoDeliveryFiles)
    }
}
