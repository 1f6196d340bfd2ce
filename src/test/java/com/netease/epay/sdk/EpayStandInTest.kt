package com.netease.epay.sdk

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.EpayRoutes
import java.net.URLEncoder
import java.util.Base64

/**
 * The payment service stand-in, spoken to as the SDK's `Base64DataConverter` does (signed Base64 form body,
 * signed Base64 answer) at the URL the SDK's `SdkConfig.setEpaySdkUrl` is given. The SDK's own pay flow is not
 * in the build yet (see issue 6), so these calls are made here in its protocol.
 */
@RunWith(RobolectricTestRunner::class)
class EpayStandInTest {
    /** Built after [StubServer.start], which sets the trust the stand-in's certificate needs. */
    private val client by lazy { OkHttpClient() }

    @Before
    fun setUp() {
        StubServer.start()
        EpayRoutes.openOrder(StubServer.store, "ORDER-1", "12.00", "画稿定金")
    }

    @Test
    fun payFlowReachesStandInAndEndsUnpaid() {
        val home = call("get_pay_method.htm", JSONObject().put("orderId", "ORDER-1").put("sessionId", "S1"))
        assertEquals(EpayRoutes.OK, home.getString("operationResp"))
        assertEquals("12.00", home.getJSONObject("result").getString("orderAmount"))
        assertEquals(EpayRoutes.UNPAID, home.getJSONObject("result").getString("orderStatus"))

        val pay = call("pay.htm", JSONObject().put("orderId", "ORDER-1").put("sessionId", "S1").put("payMethod", "balance"))
        assertEquals(EpayRoutes.PAY_REFUSED, pay.getString("operationResp"))
        assertEquals(EpayRoutes.UNPAID, EpayRoutes.status(StubServer.store, "ORDER-1"))
        assertTrue(StubServer.requests.any { it.path == "/sdk_api/v1/pay.htm" })
    }

    @Test
    fun missingOrderIdAndBadSignAreRefused() {
        val noOrder = call("get_pay_method.htm", JSONObject().put("sessionId", "S1"))
        assertEquals(EpayRoutes.NO_ORDER_ID, noOrder.getString("operationResp"))

        val unknown = call("get_pay_method.htm", JSONObject().put("orderId", "NOPE"))
        assertEquals(EpayRoutes.UNKNOWN_ORDER, unknown.getString("operationResp"))

        val badSign = call("get_pay_method.htm", JSONObject().put("orderId", "ORDER-1"), sign = "0".repeat(32))
        assertEquals(EpayRoutes.BAD_SIGN, badSign.getString("operationResp"))
    }

    @Test
    fun onlyTheTestMarksPaid() {
        EpayRoutes.markPaid(StubServer.store, "ORDER-1")
        val info = call("query_order_info.htm", JSONObject().put("orderId", "ORDER-1"))
        assertEquals(EpayRoutes.PAID, info.getJSONObject("result").getString("orderStatus"))
    }

    /** One request as the SDK sends it; returns the answer JSON after checking the answer's signature. */
    private fun call(service: String, message: JSONObject, sign: String? = null): JSONObject {
        val sessionId = message.optString("sessionId")
        val secret = if (sessionId.isEmpty()) EpayRoutes.SECRET_CODE else EpayRoutes.md5(sessionId)
        val msg = Base64.getEncoder().encodeToString(message.toString().toByteArray(Charsets.UTF_8))
        val body = "sign=" + (sign ?: EpayRoutes.md5(msg + secret)) + "&msg=" + URLEncoder.encode(msg, "utf-8")
        val request = Request.Builder().url(EpayRoutes.sdkUrl() + service)
            .post(body.toRequestBody("application/x-www-form-urlencoded; charset=UTF-8".toMediaType())).build()
        client.newCall(request).execute().use { response ->
            val raw = JSONObject(response.body!!.string())
            val answerMsg = raw.getString("msg")
            assertEquals(EpayRoutes.md5(answerMsg + secret), raw.getString("sign"))
            return JSONObject(String(Base64.getDecoder().decode(answerMsg), Charsets.UTF_8))
        }
    }
}
