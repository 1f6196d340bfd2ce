package com.netease.epay.sdk

import android.app.Activity
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.netease.epay.sdk.base.core.CoreData
import com.netease.epay.sdk.base.core.SdkConfig
import com.netease.epay.sdk.base.event.EpayEvent
import com.netease.epay.sdk.core.EpayHelper
import com.netease.epay.sdk.core.EpayInitParams
import com.netease.epay.sdk.core.UserCredentials
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.EpayRoutes

/**
 * The SDK's pay flow opened as the app's `app/pay2/EpayPaymentHelper` opens it (init params from the app's pay
 * params, then `EpayHelper(callback).pay(context, orderId)`), against the payment service stand-in that the SDK's
 * own URL setting points at.
 */
@RunWith(RobolectricTestRunner::class)
class EpayPayFlowTest {
    private lateinit var host: FragmentActivity
    private var result: EpayEvent? = null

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
        initAsTheAppDoes(outerAccountId = "user-1", sign = "sign-of-the-app-server")
        EpayHelper { result = it }.pay(host, "ORDER-1")
        followUntilResult()

        // The SDK registered the app's user and order with the service, signed as the service checks.
        val register = StubServer.requests.first { it.path == "/sdk_api/v1/device_regist.htm" }
        val message = EpayRoutes.decode(register.form["msg"]!!)!!
        assertEquals("user-1", message["outerAccountId"])
        assertEquals("ORDER-1", message["orderId"])
        val event = result!!
        assertFalse(event.isSucc)
        assertEquals(EpayRoutes.UNPAID, EpayRoutes.status(StubServer.store, "ORDER-1"))
    }

    @Test
    fun refusedRegistrationEndsTheFlowWithTheServiceCode() {
        initAsTheAppDoes(outerAccountId = "user-1", sign = "")
        EpayHelper { result = it }.pay(host, "ORDER-1")
        followUntilResult()

        val event = result!!
        assertFalse(event.isSucc)
        assertEquals(EpayRoutes.NO_PLATFORM_SIGN, event.code)
        assertEquals(EpayRoutes.UNPAID, EpayRoutes.status(StubServer.store, "ORDER-1"))
    }

    /** What `EpayPaymentHelper.initEpayParams` hands the SDK: the app server's pay params and their signature. */
    private fun initAsTheAppDoes(outerAccountId: String, sign: String) {
        val credentials = UserCredentials.BuildAccount().outerAccountId(outerAccountId).build()
        val appParams = """{"outerAccountId":"$outerAccountId","orderId":"ORDER-1","platformId":"huajia","appPlatformId":"huajia","appPlatformTime":"1700000000000"}"""
        EpayHelper.initParams(EpayInitParams(credentials, appParams, sign))
    }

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
