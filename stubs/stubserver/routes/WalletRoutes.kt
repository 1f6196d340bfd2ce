// Stand-in for the app server's wallet paths (wallet/WalletInfoApi, WithdrawApi, TradeHistoryApi): the wallet's
// detail and withdraw info, its trade records and one record's detail (the caller's own only), the withdraw
// permission, the fee calculation and the bank-card withdrawal (created, then confirmed once its payment-SDK order
// is paid, or cancelled). It never moves money: a
// withdrawal beyond the kept balance is refused, and one is confirmed only after a test marks its order paid
// (EpayRoutes.markPaid). The wallet's migration to the payment SDK (wallet/WalletMigrationApi): prepared (the
// real-name check, the server's guide, the status, else the SDK's migration order) and confirmed once that order is
// done (EpayRoutes.markPaid). The account page (wallet/WalletInfoApi.getPayAccounts, BankCardApi.unbindBankCard): the
// user's kept bank cards, Alipay accounts and guides with the real-name application's name once it is verified (and
// the HMT application as it stands); a card
// is unbound unless a withdrawal to it waits for its confirmation. The Alipay income binding (wallet/AlipayApi): an
// application is kept as the user's Alipay account under review (a missing field refused), a change of account only
// for a user who has one. The add-account page (BankAccountAddFragment over BankCardApi): the holder's name and ID
// number pre-checked, a card's bank read from its first six digits (`CARD_BINS`), a card kept waiting with the code
// "sent" to its mobile (`CARD_BINDINGS`) and added to the user's cards once that code comes back; in the real-name
// scene the checked names also become the user's verified real-name application.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object WalletRoutes : StubRoutes {
    /**
     * Table of wallets, one a user (`uid`): `balance_cents`, the bank-card withdrawable balance kept for the user,
     * `alipay_cents`, `bankcards` (the `BankCard` shape: id, bank_name, bank_icon, card_type_desc, card_no_tail),
     * `migrated` (the wallet moved to the payment SDK: withdrawals go through its order; absent = moved),
     * `migration_status` (2 the user confirmed the migration, 3 the balance moved; absent = 3 once moved),
     * `migration_guide` (the server's note for a wallet that must first do something else: error_msg, guide_url),
     * `alipay_accounts` (the `AlipayAccount` shape), `alipay_guide` and `bankcard_guide` (the `BindPayMethodGuide` shape),
     * `consume_stat_url` (the spending statistics' page; absent = no entry).
     */
    const val WALLETS = "wallets"

    /**
     * Table of trade records in the `Billing` shape (id, trade_time, title, desc, money, status_desc, status, trade_order_id,
     * trade_type; a detail also pay_method_desc, business_order, relate_trade_history_list) plus `uid`.
     */
    const val TRADES = "wallet_trades"

    /** Table of withdrawals: `withdraw_id`, `uid`, `bankcard_id`, `amount_cents`, `status` ("1" created, "2" done, "3" cancelled). */
    const val WITHDRAWALS = "wallet_withdrawals"

    /** The banks a card number's first six digits name (`bin`, `bank_name`, `card_type_desc`), seeded. */
    const val CARD_BINS = "wallet_card_bins"

    /**
     * Cards waiting for their code (`bankcard_id`, `uid`, `card_no`, `card_username`, `card_mobile`, `card_idcard`,
     * `purpose`, `bank_name`, `card_type_desc`, `authcode`: the code the stand-in "sends" to the mobile).
     */
    const val CARD_BINDINGS = "wallet_card_bindings"

    /** How many bank cards a user may bind. */
    const val MAX_CARDS = 5L

    private val TABS = listOf(null to "全部", "1" to "支付", "2" to "退款", "3" to "收入", "4" to "提现")


    private fun walletOf(server: StubServer, uid: String): Map<String, Any?> = server.store.find(WALLETS, uid, "uid") ?: mapOf("uid" to uid)

    private fun cents(value: Any?): Long = (value as? Number)?.toLong() ?: StubStore.text(value)?.toLongOrNull() ?: 0L

    private fun yuan(cents: Long): String = "%d.%02d".format(cents / 100, cents % 100)

    @Suppress("UNCHECKED_CAST")
    private fun cardsOf(wallet: Map<String, Any?>): List<Map<String, Any?>> = wallet["bankcards"] as? List<Map<String, Any?>> ?: emptyList()

    override fun seed(store: StubStore) {
        store.insert(CARD_BINS, mapOf("bin" to "622588", "bank_name" to "招商银行", "card_type_desc" to "储蓄卡"), "bin")
        store.insert(CARD_BINS, mapOf("bin" to "622202", "bank_name" to "中国工商银行", "card_type_desc" to "储蓄卡"), "bin")
    }

    private fun binOf(server: StubServer, cardNo: String?): Map<String, Any?>? =
        cardNo?.takeIf { it.length in 16..19 && it.all(Char::isDigit) }?.let { server.store.find(CARD_BINS, it.take(6), "bin") }

    override fun register(server: StubServer) {
        server.post("/napp/account/asset/card/pre_check") { req ->
            MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            if (req.param("realname").isNullOrBlank()) return@post server.fail(1001, "请填写持卡人姓名")
            if (req.param("idcard_no")?.length != 18) return@post server.fail(1001, "请填写正确的身份证号")
            emptyMap<String, Any?>()
        }
        server.get("/napp/account/asset/card_info") { req ->
            MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val cardNo = req.param("card_no")
            val bin = binOf(server, cardNo) ?: return@get server.fail(1001, "暂不支持该银行卡")
            mapOf("bankcard" to mapOf("id" to null, "bank_name" to bin["bank_name"], "bank_icon" to "", "card_type_desc" to bin["card_type_desc"], "card_no_tail" to cardNo!!.takeLast(4)))
        }
        server.post("/napp/account/asset/card_bind") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val fields = listOf("card_no", "card_username", "card_mobile", "card_idcard").map { req.param(it)?.trim().orEmpty() }
            if (fields.any { it.isEmpty() }) return@post server.fail(1001, "请填写完整的银行卡信息")
            val bin = binOf(server, fields[0]) ?: return@post server.fail(1001, "暂不支持该银行卡")
            if (cardsOf(walletOf(server, uid)).size >= MAX_CARDS) return@post server.fail(1002, "最多绑定${MAX_CARDS}张银行卡")
            val id = server.store.nextId().toLong()
            server.store.insert(CARD_BINDINGS, mapOf(
                "bankcard_id" to id, "uid" to uid, "card_no" to fields[0], "card_username" to fields[1], "card_mobile" to fields[2],
                "card_idcard" to fields[3], "purpose" to req.param("purpose"), "bank_name" to bin["bank_name"],
                "card_type_desc" to bin["card_type_desc"], "authcode" to "%06d".format(id * 7919 % 1_000_000),
            ), "bankcard_id")
            mapOf("bankcard_id" to id, "bank_name" to bin["bank_name"], "card_type_desc" to bin["card_type_desc"])
        }
        server.post("/napp/account/asset/card_verify") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val binding = server.store.find(CARD_BINDINGS, req.param("bankcard_id"), "bankcard_id")?.takeIf { StubStore.text(it["uid"]) == uid }
                ?: return@post server.fail(1002, "请重新获取验证码")
            if (req.param("authcode") != binding["authcode"]) return@post server.fail(1003, "验证码错误")
            server.store.delete(CARD_BINDINGS, binding["bankcard_id"], "bankcard_id")
            val card = mapOf(
                "id" to binding["bankcard_id"], "bank_name" to binding["bank_name"], "bank_icon" to "",
                "card_type_desc" to binding["card_type_desc"], "card_no_tail" to StubStore.text(binding["card_no"])!!.takeLast(4),
            )
            val cards = cardsOf(walletOf(server, uid)) + card
            if (server.store.update(WALLETS, uid, mapOf("bankcards" to cards), "uid") == null) {
                server.store.insert(WALLETS, mapOf("uid" to uid, "bankcards" to cards), "uid")
            }
            if (binding["purpose"] == "realname") {
                val application = mapOf("status" to 3, "realname" to binding["card_username"], "idcard_no" to binding["card_idcard"])
                if (server.store.update(RealNameAuthRoutes.REALNAME_APPLICATIONS, uid, application) == null) {
                    server.store.insert(RealNameAuthRoutes.REALNAME_APPLICATIONS, application + ("id" to uid))
                }
            }
            emptyMap<String, Any?>()
        }
        server.get("/app/v1/wallet/detail") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val wallet = walletOf(server, uid)
            val balance = cents(wallet["balance_cents"])
            mapOf(
                "balance" to yuan(balance), "can_withdraw" to (balance > 0), "withdraw_reject_reason" to null,
                "realname_auth_status" to 3, "withdraw_min_amount" to 100L, "withdraw_account_types" to listOf(1),
                "artist_balance" to yuan(balance), "employer_balance" to "0.00",
                "show_consume_stat_entry" to (wallet["consume_stat_url"] != null), "consume_stat_url" to (wallet["consume_stat_url"] ?: ""),
            )
        }
        server.get("/napp/account/asset/withdraw_info") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val wallet = walletOf(server, uid)
            mapOf(
                "employer_money" to 0L, "2c_withdraw_fee" to 0L, "2c_ali_withdraw_money" to cents(wallet["alipay_cents"]),
                "ali_withdraw_tips" to "", "2c_bank_withdraw_money" to cents(wallet["balance_cents"]), "bank_withdraw_tips" to "",
                "2b_withdraw_money" to 0L, "show_2b_withdraw_money_flag" to false, "is_employer_authed" to false,
                "bankcards" to cardsOf(wallet), "can_bind_bankcard" to true, "show_2b_withdraw_wallet_flag" to false,
                "is_epay_migrated" to (wallet["migrated"] != false), "epay_migrate_tips" to null,
            )
        }
        server.get("/napp/account/payment/list") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val wallet = walletOf(server, uid)
            val cards = cardsOf(wallet)
            val realName = server.store.find(RealNameAuthRoutes.REALNAME_APPLICATIONS, uid)?.takeIf { StubStore.text(it["status"]) == "3" }
            val hmt = server.store.find(RealNameAuthRoutes.REALNAME_APPLICATIONS, uid)?.takeIf { it["type"] == "32" }
            mapOf(
                "max_card_count" to MAX_CARDS, "bankcards" to cards, "tob_pay_company" to null,
                "alipay_guide" to wallet["alipay_guide"], "bankcard_guide" to wallet["bankcard_guide"],
                "alipay_accounts" to (wallet["alipay_accounts"] ?: emptyList<Any>()),
                "realname_auth" to realName?.let { mapOf("realname" to it["realname"], "idcard_no" to it["idcard_no"], "status" to 3) },
                "mht_realname_auth" to hmt?.let { mapOf("realname" to it["realname"], "idcard_no" to it["idcard_no"], "status" to it["status"]) },
                "mht_realname_tips" to null, "can_bind_bankcard" to (cards.size < MAX_CARDS),
            )
        }
        server.get("/napp/account/alipay/info") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val realName = server.store.find(RealNameAuthRoutes.REALNAME_APPLICATIONS, uid)?.takeIf { StubStore.text(it["status"]) == "3" }
            mapOf(
                "realname_auth" to realName?.let { mapOf("realname" to it["realname"], "idcard_no" to it["idcard_no"], "status" to 3) },
                "alipay_account" to (walletOf(server, uid)["alipay_accounts"] as? List<*>)?.firstOrNull(),
            )
        }
        server.post("/napp/account/alipay/bind") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val fields = listOf("alipay_logon_id", "realname", "idcard_no", "mobile").map { req.param(it)?.trim().orEmpty() }
            if (fields.any { it.isEmpty() }) return@post server.fail(1001, "请填写完整的绑定信息")
            keepAlipay(server, uid, fields[0])
            emptyMap<String, Any?>()
        }
        server.post("/napp/account/alipay/modify") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val account = req.param("new_alipay_logon_id")?.trim().orEmpty()
            if (account.isEmpty()) return@post server.fail(1001, "请输入支付宝账号")
            if ((walletOf(server, uid)["alipay_accounts"] as? List<*>).isNullOrEmpty()) return@post server.fail(1002, "尚未绑定支付宝")
            keepAlipay(server, uid, account)
            emptyMap<String, Any?>()
        }
        server.post("/napp/account/asset/card_unbind") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val cardId = req.param("bankcard_id")
            val cards = cardsOf(walletOf(server, uid))
            if (cards.none { StubStore.text(it["id"]) == cardId }) return@post server.fail(1002, "银行卡不存在")
            val pending = server.store.select(WITHDRAWALS) { StubStore.text(it["uid"]) == uid && it["status"] == "1" && StubStore.text(it["bankcard_id"]) == cardId }
            if (pending.isNotEmpty()) return@post server.fail(1005, "该银行卡有进行中的提现，暂不能解绑")
            server.store.update(WALLETS, uid, mapOf("bankcards" to cards.filter { StubStore.text(it["id"]) != cardId }), "uid")
            emptyMap<String, Any?>()
        }
        server.get("/napp/trade/trade_history/list") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val type = req.param("trade_type")
            val rows = server.store.select(TRADES) { StubStore.text(it["uid"]) == uid && (type == null || StubStore.text(it["trade_type"]) == type) }
                .sortedByDescending { cents(it["trade_time"]) }
            server.page(req, rows, "trade_history_list").apply {
                put("tabs", TABS.map { (id, name) -> mapOf("trade_type" to id, "name" to name) })
            }
        }
        server.get("/napp/trade/trade_history/detail") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val row = server.store.find(TRADES, req.param("history_id"))?.takeIf { StubStore.text(it["uid"]) == uid }
                ?: return@get server.fail(1002, "交易记录不存在")
            row - "uid"
        }
        server.get("/napp/account/asset/withdraw_perm") { req ->
            MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            mapOf(
                "perm" to mapOf(
                    "can_tob_withdraw" to false, "can_oversea_withdraw" to false, "can_withdraw" to true,
                    "can_alipay_withdraw" to false, "can_epay_withdraw" to true,
                ),
                "perm_close_msg" to "暂不支持提现到支付宝",
            )
        }
        server.get("/napp/account/asset/c2c_withdraw_calculate") { req ->
            val amount = req.param("epay_money")?.toLongOrNull() ?: return@get server.fail(1001, "请输入提现金额")
            val tip = "预计到账 ¥${yuan(amount)}"
            mapOf("result" to mapOf("bank_withdraw_tips" to tip, "receive_money" to amount, "new_bank_withdraw_tips" to tip, "new_receive_money" to amount))
        }
        server.post("/napp/account/wallet/withdraw/create") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val wallet = walletOf(server, uid)
            val amount = req.param("epay_money")?.toLongOrNull()?.takeIf { it > 0 } ?: return@post server.fail(1001, "请输入提现金额")
            val cardId = req.param("bankcard_id")
            if (cardsOf(wallet).none { StubStore.text(it["id"]) == cardId }) return@post server.fail(1002, "请选择银行卡")
            if (amount > cents(wallet["balance_cents"])) return@post server.fail(1003, "提现金额超过可提现余额")
            val id = server.store.nextId()
            server.store.insert(WITHDRAWALS, mapOf("withdraw_id" to id, "uid" to uid, "bankcard_id" to cardId, "amount_cents" to amount, "status" to "1"), "withdraw_id")
            server.store.insert(TRADES, mapOf(
                "id" to "w$id", "uid" to uid, "trade_time" to System.currentTimeMillis() / 1000, "title" to "提现到银行卡",
                "desc" to "银行卡提现", "money" to "-${yuan(amount)}", "status_desc" to "待确认", "status" to "1",
                "trade_order_id" to id, "trade_type" to "4",
            ))
            EpayRoutes.openOrder(server.store, id, yuan(amount), "提现")
            mapOf("withdraw_id" to id, "scheme" to "epay://withdraw?orderId=$id")
        }
        server.post("/napp/account/wallet/withdraw/resume") { req ->
            val withdrawal = withdrawalOf(server, req.sid, req.param("withdraw_id")) ?: return@post server.fail(1002, "提现不存在")
            mapOf("scheme" to "epay://withdraw?orderId=${withdrawal["withdraw_id"]}")
        }
        server.post("/napp/account/wallet/withdraw/confirm") { req ->
            val withdrawal = withdrawalOf(server, req.sid, req.param("withdraw_id")) ?: return@post server.fail(1002, "提现不存在")
            val id = StubStore.text(withdrawal["withdraw_id"])!!
            if (EpayRoutes.status(server.store, id) != EpayRoutes.PAID) return@post server.fail(1004, "提现未完成支付确认")
            val uid = StubStore.text(withdrawal["uid"])!!
            val balance = cents(walletOf(server, uid)["balance_cents"])
            val amount = cents(withdrawal["amount_cents"])
            if (amount > balance) return@post server.fail(1003, "提现金额超过可提现余额")
            server.store.find(WALLETS, uid, "uid")?.set("balance_cents", balance - amount)
            finish(server, id, "2", "提现成功")
            emptyMap<String, Any?>()
        }
        server.post("/napp/account/wallet/withdraw/cancel") { req ->
            val withdrawal = withdrawalOf(server, req.sid, req.param("withdraw_id")) ?: return@post server.fail(1002, "提现不存在")
            finish(server, StubStore.text(withdrawal["withdraw_id"])!!, "3", "已取消")
            server.ok(emptyMap<String, Any?>(), "已取消提现")
        }
        server.post("/napp/account/wallet/migration/prepare") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val wallet = walletOf(server, uid)
            val realName = MineRoutes.accountOf(server, req.sid)?.get("realname_auth_status").let { StubStore.text(it) == "3" }
            val status = wallet["migration_status"] ?: 3.takeIf { wallet["migrated"] != false }
            val scheme = if (realName && status == null && wallet["migration_guide"] == null) {
                val orderId = "migration-$uid"
                if (EpayRoutes.status(server.store, orderId) == null) EpayRoutes.openOrder(server.store, orderId, "0.00", "钱包升级")
                "epay://migration?orderId=$orderId"
            } else null
            mapOf("epay_realname" to realName, "scheme" to scheme, "migration_status" to status, "guide" to wallet["migration_guide"])
        }
        server.post("/napp/account/wallet/migration/confirm") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            if (EpayRoutes.status(server.store, "migration-$uid") != EpayRoutes.PAID) return@post server.fail(1004, "钱包升级未完成")
            if (server.store.update(WALLETS, uid, mapOf("migrated" to true, "migration_status" to 2), "uid") == null) {
                server.store.insert(WALLETS, mapOf("uid" to uid, "migrated" to true, "migration_status" to 2), "uid")
            }
            emptyMap<String, Any?>()
        }
    }

    /** Keeps [account] as the user's one Alipay account, submitted for review (`EditableStep.SUBMITTED`). */
    private fun keepAlipay(server: StubServer, uid: String, account: String) {
        val accounts = listOf(mapOf("status" to 1, "alipay_logon_id" to account, "reason" to null))
        if (server.store.update(WALLETS, uid, mapOf("alipay_accounts" to accounts), "uid") == null) {
            server.store.insert(WALLETS, mapOf("uid" to uid, "alipay_accounts" to accounts), "uid")
        }
    }

    /** The caller's withdrawal [id] while it waits for its confirmation (created, not done nor cancelled). */
    private fun withdrawalOf(server: StubServer, sid: String?, id: String?): Map<String, Any?>? {
        val uid = MineRoutes.uidOf(server, sid) ?: return null
        return server.store.find(WITHDRAWALS, id, "withdraw_id")?.takeIf { StubStore.text(it["uid"]) == uid && it["status"] == "1" }
    }

    private fun finish(server: StubServer, id: String, status: String, statusDesc: String) {
        server.store.update(WITHDRAWALS, id, mapOf("status" to status), "withdraw_id")
        server.store.update(TRADES, "w$id", mapOf("status" to status, "status_desc" to statusDesc))
    }
}
