/*
 * Drives LandeFenViewModel against the stub server. setUp starts the server with a single custom
 * config, for sku k1. The save helper loads that template, sets the launch args, layer and
 * fallback bitmaps and card insets, then calls saveCustomize and waits for either the callback or
 * the loading flag to drop. Results are checked three ways: the BadgeCustomize handed back,
 * whether a cart-add request was made, and the rows the stub stored. The image checks read real
 * PNG files written to the cache dir, so only their pixel sizes matter.
 */
package app.landefen

import android.graphics.Bitmap
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import app.json2.PrintProductType
import app.json2.ProductDetail
import app.repository2.LoginManager
import app.route.LandeFenArgs
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.physical_base.model.BadgeCustomize
import com.netease.huajia.physical_editor.mode.RalvoTroCustomConfigPayload
import com.netease.huajia.testing.Screen
import java.io.File
import landefen.LandeFenTransform
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resource.ResourceStatus
import stubserver.StubServer
import stubserver.routes.PhysicalEditorRoutes

/**
 * The design editor's model (its screen, LandeFenActivity, is still pending; README): an sku's template from the
 * stand-in, a placed badge design handed back to the goods editor or put into the cart, and the image checks.
 */
@RunWith(RobolectricTestRunner::class)
class LandeFenViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() {
        StubServer.start()
        // Only sku k1 is stored. Any other sku, such as k9 below, has no config and must load as
        // an error. goods_category 1 is read back as BADGE.
        StubServer.store.insert(
            PhysicalEditorRoutes.CUSTOM_CONFIGS,
            mapOf("id" to "c1", "sku_id" to "k1", "customize" to mapOf("goods_category" to 1), "check_image_fill" to false),
        )
    }

    @After
    fun tearDown() {
        // Clearing the session keeps the signed-in state of the cart test out of later tests that
        // run signed out.
        LoginManager.setSession(null)
    }

    /**
     * Calls loadCustomConfig and blocks until its LiveData holds a value. The assertTrue fails the
     * test on a timeout instead of letting the null value be dereferenced by the trailing !!.
     */
    private fun template(vm: LandeFenViewModel, skuId: String) =
        vm.loadCustomConfig(skuId).also { live -> assertTrue(Screen.idleUntil { live.value != null }) }.value!!

    /** A badge placed at [insets] on the template of k1, saved as the editor's 完成 saves it. */
    private fun save(vm: LandeFenViewModel, args: LandeFenArgs, insets: LandeFenTransform?): Pair<String?, ProductDetail>? {
        // The template's payload is assigned before the args and bitmaps, so the save below works
        // on k1's config. data!! fails at once if the load errored.
        vm.ralvoTroCustomConfigPayload = template(vm, "k1").data!!
        vm.setLaunchArgs(args)
        // One 40×40 red bitmap serves as the layer, the fallback and the image passed to
        // saveCustomize.
        val image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        vm.setLayerBitmap(image)
        vm.setFallbackBitmap(image)
        // Null insets mean no placement. The last save test shows that save then returns null and
        // the loading flag ends false.
        vm.setCardInsets(insets)
        var saved: Pair<String?, ProductDetail>? = null
        vm.saveCustomize(context, image, false) { id, customize -> saved = id to customize }
        // Waits for either outcome: the callback sets saved, or loading is hidden without a
        // callback. The wait's result isn't asserted, so a timeout shows up as a null return.
        Screen.idleUntil { saved != null || !vm.loadingVisible.value }
        return saved
    }

    @Test
    fun theTemplateOfAnSkuLoadsAndAnUnknownSkuIsRefused() {
        val vm = LandeFenViewModel()
        val loaded = template(vm, "k1")
        assertEquals(ResourceStatus.SUCCESS, loaded.status)
        assertEquals(PrintProductType.BADGE, (loaded.data as RalvoTroCustomConfigPayload).customize.goodsCategory)
        // Confirms the sku reached the server as the sku_id query parameter of the config request.
        assertEquals("k1", StubServer.awaitRequest("/napp/physical/goods/custom_config").query["sku_id"])

        assertEquals(ResourceStatus.ERROR, template(vm, "k9").status)
    }

    @Test
    fun aPlacedBadgeGoesBackToTheGoodsEditorWithoutTheCart() {
        val vm = LandeFenViewModel()
        // needAddToCart = false takes the goods-editor path. The transform is w 0.5, h 0.8, x 12,
        // y 24, rotate 90 with a horizontal flip, and each value is expected back on the badge
        // field by field.
        val (cartItemId, customize) = save(vm, LandeFenArgs("k1", counts = 1, needAddToCart = false), LandeFenTransform(0.5f, 0.8f, 12f, 24f, 90f, true))!!

        assertNull(cartItemId)
        val badge = customize as BadgeCustomize
        assertEquals(listOf(0.5f, 0.8f, 12f, 24f, 90f), listOf(badge.w, badge.h, badge.x, badge.y, badge.rotate))
        assertTrue(badge.isHorizontalFlipped)
        assertTrue(badge.originUrl.startsWith("https://img.example/uploads/"))
        assertEquals(badge.coverImage, customize.media.url)
        // The absence of any cart-add request is what shows the cart was skipped.
        assertTrue(StubServer.requests.none { it.path == "/napp/physical/cart/item/add" })
        assertFalse(vm.loadingVisible.value)
    }

    @Test
    fun aPlacedBadgeBoughtFromTheGoodsDetailIsPutInTheCart() {
        // Only this test signs in, before taking the cart path.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "买家七", null, "", false), null))
        val vm = LandeFenViewModel()
        // LandeFenArgs is built without needAddToCart here and the cart request is still expected,
        // so the default of that flag is what sends the item to the cart.
        val (cartItemId, customize) = save(vm, LandeFenArgs("k1", counts = 2), LandeFenTransform(1f, 1f, 0f, 0f, 0f, false))!!

        val added = StubServer.awaitRequest("/napp/physical/cart/item/add").json["cart_items"] as List<*>
        val item = added.single() as Map<*, *>
        // The count is compared as 2.0, the numeric form held by the parsed request body.
        assertEquals("k1" to 2.0, item["sku_id"] to item["count"])
        assertEquals((customize as BadgeCustomize).originUrl, (item["customize"] as Map<*, *>)["origin_url"])
        // The cartItemId passed to the callback must equal the id of the single cart row the stub
        // stored.
        assertEquals(cartItemId, StubServer.store.select(stubserver.routes.PhysicalTypeRoutes.CART_ITEMS) { true }.single()["id"])
    }

    @Test
    fun withoutThePlacementNothingIsSavedAndTheLoadingEnds() {
        val vm = LandeFenViewModel()
        // With null insets, save returns null because no callback fires, yet loading must still
        // end.
        assertNull(save(vm, LandeFenArgs("k1", counts = 1, needAddToCart = false), null))
        assertFalse(vm.loadingVisible.value)
    }

    @Test
    fun imagesTooSmallTooTallOrOffThePrintSizeAreTold() {
        val vm = LandeFenViewModel()
        fun png(w: Int, h: Int) = File(context.cacheDir, "${w}x$h.png").apply {
            outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // At width 150, height 199 counts as small and 250 does not, so the threshold lies between
        // them.
        assertTrue(vm.isSmallImage(png(150, 199)))
        assertFalse(vm.isSmallImage(png(150, 250)))
        // 100×400 is a 1:4 ratio and passes; 100×401 fails. A ratio of exactly 4 is therefore
        // allowed.
        assertTrue(vm.isWithinAspectLimit(png(100, 400)))
        assertFalse(vm.isWithinAspectLimit(png(100, 401)))
        // Against a 1000×500 print size, 600×700 matches and 590×500 does not. Only these two
        // points are pinned down.
        assertTrue(vm.isSizeMatching(png(600, 700), 1000, 500))
        assertFalse(vm.isSizeMatching(png(590, 500), 1000, 500))
    }
}
