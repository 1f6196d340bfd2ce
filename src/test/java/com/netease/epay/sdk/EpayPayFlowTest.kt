package com.netease.epay.sdk

import android.app.Activity
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.pay2.EpayPaymentHelper
import app.pay2.PayResult
import com.netease.epay.sdk.base.core.CoreData
import com.netease.epay.sdk.base.core.SdkConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.EpayRoutes

/**
 * The SDK's pay flow opened by the app's `app/pay2/EpayPaymentHelper` (the app server's pay params and signature,
 * then the SDK's `EpayHelper.pay`), against the payment service stand-in that the SDK's own URL setting points at.
 */
@RunWith(RobolectricTestRunner::class)
class EpayPayFlowTest {
    private lateinit var host: FragmentActivity
    private var result: PayResult? = null

    @Before
    fun setUp() {
        StubServer.start()
        // Each test is a fresh start of the app; the SDK's 6 s guard against repeated launches lives in a static.
        CoreData.lastActionTime = 0L
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SdkConfig.setEpaySdkUrl(host, EpayRoutes.sdkUrl())
        EpayRoutes.openOrder(StubServer.store, "ORDER-1", "12.00", "画稿定金")
    }

    @Test
    fun payReachesTheServiceAndEndsUnpaid() {
        EpayPaymentHelper.payBalance(host, appParams("user-1"), "sign-of-the-app-server") { result = it }
        followUntilResult()

        // The SDK registered the app's user and order with the service, signed as the service checks.
        val register = StubServer.requests.first { it.path == "/sdk_api/v1/device_regist.htm" }
        val message = EpayRoutes.decode(register.form["msg"]!!)!!
        assertEquals("user-1", message["outerAccountId"])
        assertEquals("ORDER-1", message["orderId"])
        assertTrue(result is PayResult.Failure)
        assertEquals(EpayRoutes.UNPAID, EpayRoutes.status(StubServer.store, "ORDER-1"))
    }

    @Test
    fun refusedRegistrationEndsTheFlowWithTheServiceCode() {
        EpayPaymentHelper.payBalance(host, appParams("user-1"), "") { result = it }
        followUntilResult()

        val failure = result as PayResult.Failure
        assertEquals(EpayRoutes.NO_PLATFORM_SIGN, failure.code)
        assertEquals(EpayRoutes.UNPAID, EpayRoutes.status(StubServer.store, "ORDER-1"))
    }

    /** The pay params the app server hands the app for an order. */
    private fun appParams(outerAccountId: String) =
        """{"outerAccountId":"$outerAccountId","orderId":"ORDER-1","platformId":"huajia","appPlatformId":"huajia","appPlatformTime":"1700000000000"}"""

    /** Runs the pages the SDK starts (as Android would) and its network answers, until the flow's callback fires. */
    private fun followUntilResult() {
        var current: Activity = host
        val deadline = System.currentTimeMillis() + 20_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(current).nextStartedActivity
            if (next != null) {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(next.component!!.className) as Class<Activity>
                current = Robolectric.buildActivity(cls, next).setup().get()
                continue
            }
            Thread.sleep(20)
        }
    }
}
