/*
 * Tests OrderPreviewViewModel's payment flow without a screen, against StubServer. setUp seeds
 * goods 71 priced 5000 from seller 9 and signs in user 7. It then fetches the preview through
 * OrderPreviewNav and initializes the view model with ListPage.MY_ROLL. pay() creates the order
 * with the preview's version and price, and checkStatus() runs checkOrderStatus and waits for its
 * answer. Between these calls the tests read orders and pay orders from the store, flip a payment
 * with EpayRoutes.markPaid, and check which dialog flag the view model raised.
 */
package com.netease.huajia.product_order_preview

import androidx.lifecycle.viewModelScope
import app.category.ListPage
import app.network.OkResponse
import app.pay3.PayChannel
import app.config2.UserPermissions
import app.product.model.ProductsRepository
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import order.preview.OrderPreviewNav
import order.preview.args.OrderPreviewArgs
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.EpayRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.ProductOrderRoutes
import stubserver.routes.ProductRoutes

/**
 * Paying on the order confirmation (its view model) with the
 * preview that my rolls' 立即购买 fetches: the order is created unpaid at the stand-in and reads paid only once the
 * payment is marked paid; goods whose price changed after the preview are refused.
 */
@RunWith(RobolectricTestRunner::class)
class OrderPreviewViewModelTest {
    /**
     * Set up in setUp from a preview fetched fresh in each test.
     */
    private lateinit var viewModel: OrderPreviewViewModel

    @Before
    fun setUp() {
        StubServer.start()
        // The account of user 7 matches the session below.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "用户七", "avatar" to "")))
        StubServer.store.insert(
            ProductRoutes.GOODS,
            mapOf(
                "id" to "71", "name" to "中选的头像", "price" to 5000L, "cover_image" to mapOf("file_url" to "https://img.example/71.png"),
                "user" to mapOf("uid" to "9", "name" to "画师九", "avatar" to ""),
            ),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
        // A buyer without the schedule permission (kept in memory from another test's account otherwise): paid reads as success.
        UserPermissions.buyerSchedule.value.setValue(false)
        // The cast and the !! make setUp fail at once if the preview request did not succeed.
        val preview = (runBlocking { OrderPreviewNav().fetchOrderPreview("71") } as OkResponse).data!!
        // The three trailing nulls are passed as they stand.
        viewModel = OrderPreviewViewModel().apply { initialize(OrderPreviewArgs(preview, ListPage.MY_ROLL, null, null, null)) }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
        // One second of idling lets pending view-model work finish before the next test.
        Screen.idleUntil(1_000)
    }

    private fun pay() {
        val product = viewModel.getPreviewResponse().product
        // Sends the price and version from the preview, not from the store, which is how the
        // changed-price test sends 5000 after the goods went to 6000.
        viewModel.createOrder(product.productId, PayChannel.E_PAY_H5, product.previewOrderVersion!!, product.price!!, needCheckRealName = false)
        // Waits until loading has ended and the create request has reached the server.
        assertTrue(Screen.idleUntil { !viewModel.loadingFlag.value && StubServer.requests.any { it.path == "/napp/store/order/create" } })
    }

    private fun checkStatus(): Boolean {
        // checkOrderStatus suspends, so it is launched in viewModelScope. Its answer lands in this
        // local variable, and idleUntil runs the main looper until it is set.
        var paid: Boolean? = null
        viewModel.viewModelScope.launch { paid = viewModel.checkOrderStatus() }
        assertTrue(Screen.idleUntil { paid != null })
        return paid!!
    }

    @Test
    fun payingCreatesAnUnpaidOrderThatReadsPaidOnlyOnceThePaymentIsMarkedPaid() {
        pay()
        // Exactly one order exists, for goods 71, bought by user 7, with status 0.
        val order = StubServer.store.select(ProductOrderRoutes.ORDERS) { true }.single()
        assertEquals(listOf("71", "7", 0), listOf((order["goods"] as Map<*, *>)["id"], (order["buyer"] as Map<*, *>)["uid"], order["status"]))
        val payOrderId = StubServer.store.select(ProductOrderRoutes.PAY_ORDERS) { true }.single()["id"].toString()
        // The created payment starts unpaid.
        assertEquals(EpayRoutes.UNPAID, EpayRoutes.status(StubServer.store, payOrderId))
        val event = runBlocking { viewModel.events.first() } as OrderPreviewViewModel.PayEvent.RouteEPayHtmlEvent
        // The first event routes to the H5 pay page, whose URL ends with that pay order's id.
        assertTrue(event.element.payUrl.endsWith("order_id=$payOrderId"))

        // Still waiting for payment: the screen's pay-problem dialog, no success.
        assertFalse(checkStatus())
        assertTrue(viewModel.failureDialogFlag.value && !viewModel.successDialogFlag.value)

        EpayRoutes.markPaid(StubServer.store, payOrderId)
        assertTrue(checkStatus())
        assertTrue(viewModel.successDialogFlag.value && !viewModel.failureDialogFlag.value)
    }

    @Test
    fun aFirstPaidOrderOfABuyerWithTheScheduleShowsTheScheduleTips() {
        UserPermissions.buyerSchedule.value.setValue(true)
        // The block feature flag is turned off before paying.
        ProductsRepository.setBlockFeatureEnabled(false)
        try {
            pay()
            EpayRoutes.markPaid(StubServer.store, StubServer.store.select(ProductOrderRoutes.PAY_ORDERS) { true }.single()["id"].toString())
            assertTrue(checkStatus())
            // The schedule tips stand for the success dialog, not a real-name prompt.
            assertTrue(viewModel.scheduleTipsDialogFlag.value)
            assertFalse(viewModel.realNameDialogFlag.value || viewModel.successDialogFlag.value)
        } finally {
            UserPermissions.buyerSchedule.value.setValue(false)
        }
    }

    @Test
    fun aPriceChangedSinceThePreviewIsRefusedAndCreatesNoOrder() {
        // Raises the stored price from 5000 to 6000 after the preview was fetched.
        StubServer.store.update(ProductRoutes.GOODS, "71", mapOf("price" to 6000L))
        pay()
        // The refusal arrives as a toast event with the server's message.
        assertEquals("商品信息已变更，请重新下单", (runBlocking { viewModel.events.first() } as OrderPreviewViewModel.PayEvent.ShowToast).msg)
        assertTrue(StubServer.store.select(ProductOrderRoutes.ORDERS) { true }.isEmpty())
        // With no order created, the status check reads unpaid.
        assertFalse(checkStatus())
    }
}
