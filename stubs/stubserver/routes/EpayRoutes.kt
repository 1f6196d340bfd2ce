// Stand-in for NetEase Pay's SDK service (https://epay.163.com/sdk_api/v1/*.htm), which the bundled payment
// SDK (com.netease.epay) calls. The SDK is pointed here through its own setting
// `SdkConfig.setEpaySdkUrl(context, "https://<server_host>/sdk_api/v1/")` (see [sdkUrl]); it then posts every
// request to "<that url><name>.htm". No payment is ever taken: an order stays unpaid unless a test itself
// calls [markPaid].
package stubserver.routes

import stubserver.StubRequest
import stubserver.StubResponse
import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore
import java.security.MessageDigest
import java.util.Base64

/**
 * The SDK's protocol (`Base64DataConverter`): the request body is the form `sign=<md5(msg + secret)>&msg=<Base64
 * of the request JSON>`; the answer is `{"msg": <Base64 of the answer JSON>, "sign": <md5(msg + secret)>}`, the
 * answer JSON being `{"operationResp": "000000" (success) or an error code, "detailMsg": text, ...}` with the
 * answer's own fields beside the two (the SDK reads the whole answer JSON into its answer type, and takes the
 * session for the answer's signature from its top-level `sessionId`).
 * The secret is the MD5 of the request's `sessionId`, or the fixed "epaysdk" before a session exists. The home
 * requests (`get_pay_method.htm`) post the plain request JSON instead of the form.
 *
 * Orders are rows of the table [ORDERS] (`id` = the order id the app hands the SDK, `amount`, `goodsName`,
 * `status` [UNPAID] or [PAID]). The app's own order route opens them with [openOrder].
 */
object EpayRoutes : StubRoutes {
    /** Table of the payment orders the SDK may be asked to pay. */
    const val ORDERS = "epay_orders"

    const val UNPAID = "UNPAID"
    const val PAID = "PAID"

    /** The SDK's success code; every other `operationResp` is a failure the SDK shows or hands back. */
    const val OK = "000000"

    /** Refusal codes of this stand-in. */
    const val BAD_SIGN = "010002"
    const val NO_PLATFORM_SIGN = "010003"
    const val NO_ORDER_ID = "050000"
    const val UNKNOWN_ORDER = "050001"
    const val PAY_REFUSED = "060001"
    const val UNKNOWN_SERVICE = "099999"

    /** The fixed secret the SDK signs with before it has a session (`BaseConstants.SECRET_CODE`). */
    const val SECRET_CODE = "epaysdk"

    /** The value for the SDK's `SdkConfig.setEpaySdkUrl`: this machine's stand-in instead of epay.163.com. */
    fun sdkUrl(server: StubServer = StubServer): String = server.baseUrl + "/sdk_api/v1/"

    override fun register(server: StubServer) {
        server.post("/sdk_api/v1/{service}") { req -> answer(req, req.pathParams["service"].orEmpty()) }
    }

    /** Opens an unpaid order the SDK can be asked to pay (what the app server does when it creates one). */
    fun openOrder(store: StubStore, orderId: String, amount: String, goodsName: String = ""): MutableMap<String, Any?> =
        store.insert(ORDERS, mapOf("id" to orderId, "amount" to amount, "goodsName" to goodsName, "status" to UNPAID))

    /** Test only: marks an order paid. Nothing the app or the SDK sends can do this. */
    fun markPaid(store: StubStore, orderId: String) {
        requireNotNull(store.update(ORDERS, orderId, mapOf("status" to PAID))) { "no epay order $orderId" }
    }

    /** The order's status ([UNPAID] / [PAID]), null for an order never opened. */
    fun status(store: StubStore, orderId: String): String? = store.find(ORDERS, orderId)?.get("status") as String?

    private fun answer(req: StubRequest, service: String): StubResponse {
        // The SDK's home requests (`setJsonContent`) post the request JSON itself, unsigned; the others post the
        // signed form.
        val plain = req.form.isEmpty() && req.json.isNotEmpty()
        val msg = req.form["msg"].orEmpty()
        val fields = if (plain) req.json else decode(msg)
        val sessionId = fields?.get("sessionId") as? String
        val secret = if (sessionId.isNullOrEmpty()) SECRET_CODE else md5(sessionId)
        if (fields == null || !plain && req.form["sign"] != md5(msg + secret)) {
            return reply(secret, BAD_SIGN, "签名错误")
        }
        val store = StubServer.store
        return when (service) {
            "device_regist.htm" -> register(fields, secret)
            "get_demote_config.htm" -> reply(secret, OK, "", emptyMap<String, Any?>())
            "query_client_config.htm" -> reply(secret, OK, "", emptyMap<String, Any?>())
            // The SDK's monitoring events (pages entered, methods chosen): taken and dropped.
            "data_collect.htm" -> reply(secret, OK, "")
            "get_pay_method.htm" -> withOrder(fields, secret) { order -> reply(secret, OK, "", payMethods(order)) }
            "query_order_info.htm" -> withOrder(fields, secret) { order ->
                reply(secret, OK, "", mapOf("orderId" to order["id"], "orderAmount" to order["amount"], "orderStatus" to order["status"]))
            }
            // The add-card page's banks and the reasons its retain dialog offers against leaving.
            "query_all_sign_bank_list.htm" -> reply(secret, OK, "", mapOf("recommendBanks" to listOf(GATE_SIGN_BANK), "supportBanks" to listOf(PLAIN_BANK)))
            "query_retention_info.htm" -> reply(secret, OK, "", mapOf("retentionInfos" to RETENTION_INFOS))
            // Taking money is what the stand-in never does: the order stays as it is.
            "pay.htm", "sign_pay.htm" -> withOrder(fields, secret) { order ->
                reply(secret, PAY_REFUSED, "测试环境不能付款", mapOf("orderId" to order["id"], "orderStatus" to order["status"]))
            }
            else -> reply(secret, UNKNOWN_SERVICE, "stand-in has no answer for $service").also {
                System.err.println("stubserver: epay stand-in has no answer for $service (order store: ${store.table(ORDERS).size} orders)")
            }
        }
    }

    /**
     * Opens a session for the app's user: refused when the app server's platform signature is missing; the
     * session id is new for each registration.
     */
    private fun register(fields: Map<String, Any?>, secret: String): StubResponse {
        if ((fields["platformSign"] as? String).isNullOrEmpty()) {
            return reply(secret, NO_PLATFORM_SIGN, "平台签名不能为空")
        }
        val account = fields["outerAccountId"] as? String
        return reply(secret, OK, "", mapOf("sessionId" to "S" + StubServer.store.nextId(), "accountId" to account, "coreAccountId" to account))
    }

    private fun withOrder(fields: Map<String, Any?>, secret: String, answer: (Map<String, Any?>) -> StubResponse): StubResponse {
        val orderId = orderId(fields) ?: return reply(secret, NO_ORDER_ID, "订单号不能为空")
        val order = StubServer.store.find(ORDERS, orderId) ?: return reply(secret, UNKNOWN_ORDER, "订单不存在")
        return answer(order)
    }

    /** The order id as the SDK sends it: at the top of the message or inside its `orderInfo`/`order` block. */
    private fun orderId(fields: Map<String, Any?>): String? {
        val nested = (fields["orderInfo"] ?: fields["order"]) as? Map<*, *>
        val value = fields["orderId"] ?: fields["orderPlatformId"] ?: nested?.get("orderId")
        return StubStore.text(value)?.takeIf { it.isNotBlank() }
    }

    /**
     * The checkout's home data (`HomeData`): the order's amount, no pay method chosen, and the account's balance,
     * which holds nothing here (this service never takes or keeps money), so it can't pay the order.
     */
    private fun payMethods(order: Map<String, Any?>): Map<String, Any?> = mapOf(
        "orderAmount" to order["amount"],
        "displayPayOrderAmount" to order["amount"],
        "amount" to mapOf("orderAmount" to order["amount"], "displayPayOrderAmount" to order["amount"]),
        "payOrderId" to order["id"],
        "defaultPayMethod" to "none",
        "balanceInfo" to mapOf("amount" to "0.00", "useable" to "UNUSEABLE", "msg" to "余额不足", "display" to true),
        "cardInfos" to emptyList<Any?>(),
        "orderStatus" to order["status"],
    )

    /** The banks cards can be added at: one signs the card at the bank's own gate (no card number typed), one doesn't. */
    val GATE_SIGN_BANK = bank("ICBC", "工商银行", gateSign = true)
    val PLAIN_BANK = bank("CMB", "招商银行", gateSign = false)

    private fun bank(id: String, name: String, gateSign: Boolean): Map<String, Any?> = mapOf(
        "bankId" to id, "bankName" to name, "bankStyleId" to id.lowercase(), "supportGateSign" to gateSign,
        "bankCardList" to listOf(mapOf("bankId" to id, "bankName" to name, "cardType" to "debit", "supportGateSign" to gateSign)),
    )

    /** What the retain dialog offers: add a card at a gate-sign bank, or look up one's card number. */
    val RETENTION_INFOS = listOf(
        mapOf("way" to "ADD_CARD", "title" to "一键绑卡，无需输入卡号", "wayContent" to "去绑卡"),
        mapOf("way" to "QUERY_CARD", "title" to "忘记卡号？", "wayContent" to "查卡号"),
    )

    private fun reply(secret: String, code: String, detail: String, result: Map<String, Any?>? = null): StubResponse {
        val body = linkedMapOf<String, Any?>("operationResp" to code, "detailMsg" to detail)
        if (result != null) body.putAll(result)
        val msg = Base64.getEncoder().encodeToString(StubServer.toJson(body).toByteArray(Charsets.UTF_8))
        return StubResponse(200, StubServer.toJson(mapOf("msg" to msg, "sign" to md5(msg + secret))))
    }

    /** The request JSON inside `msg`, null when it is no Base64 JSON object. */
    @Suppress("UNCHECKED_CAST")
    fun decode(msg: String): Map<String, Any?>? = try {
        val text = String(Base64.getDecoder().decode(msg), Charsets.UTF_8)
        StubServer.moshi.adapter(Any::class.java).fromJson(text) as? Map<String, Any?>
    } catch (e: Exception) {
        null
    }

    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
