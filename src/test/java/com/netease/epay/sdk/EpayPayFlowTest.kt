package com.netease.epay.sdk

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.pay2.EpayPaymentHelper
import app.pay2.PayResult
import com.netease.epay.sdk.base.core.CoreData
import com.netease.epay.sdk.base.core.SdkConfig
import com.netease.epay.sdk.base.model.IPayChooser
import com.netease.epay.sdk.pay.ui.PayChooserFragment
import com.netease.epay.sdk.base_card.model.SupportAddBank
import com.netease.epay.sdk.base_card.ui.AddCardDialogActivity
import com.netease.epay.sdk.base_card.ui.CardBankDetailFragment
import com.netease.epay.sdk.base_card.ui.CardRetainDialogFragment
import com.netease.epay.sdk.base_card.ui.view.CardBankListView
import com.netease.epay.sdk.base_card.ui.view.CardTypeListView
import com.netease.epay.sdk.pay.ui.PayingActivity
import com.netease.epay.sdk.pay.ui.card.CardPayActivity
import com.netease.epay.sdk.pay.ui.card.PayRecommendBankListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
 * then the SDK's `EpayHelper.pay`), against the payment service stand-in that the SDK's own URL setting points at:
 * device registration, then the SDK's native checkout (`PayController` → `PayingActivity`), and its 新卡 page
 * (`CardPayActivity`: the service's banks, the recommended ones, a gate-sign bank's page, the retain dialog).
 */
@RunWith(RobolectricTestRunner::class)
class EpayPayFlowTest {
    private lateinit var host: FragmentActivity
    private var current: Activity? = null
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
    fun checkoutShowsTheOrderAndLeavingItEndsUnpaid() {
        EpayPaymentHelper.payBalance(host, appParams("user-1", "ORDER-1"), "sign-of-the-app-server") { result = it }
        val checkout = follow { (current as? PayingActivity)?.let { chooserOf(it) } != null } as PayingActivity

        // The SDK registered the app's user and order, then asked the service for the order's pay methods.
        val register = StubServer.requests.first { it.path == "/sdk_api/v1/device_regist.htm" }
        assertEquals("user-1", EpayRoutes.decode(register.form["msg"]!!)!!["outerAccountId"])
        assertTrue(StubServer.requests.any { it.path == "/sdk_api/v1/get_pay_method.htm" })
        // The checkout shows the order's amount and its pay methods: a new card, and the account's balance, which
        // holds nothing and so can't pay.
        val root = chooserOf(checkout)!!.view!!.rootView
        assertTrue(texts(root).toString(), texts(root).any { "12.00" in it })
        val methods = methods(root)
        assertEquals(listOf(true), methods.filter { "新卡" in it.title }.map { it.isUsable })
        assertEquals(listOf(false), methods.filter { "余额" in it.title }.map { it.isUsable })
        assertNull(result)

        // Leaving the checkout ends the pay as the user's abort; nothing was paid.
        checkout.onBackPressed()
        follow { result != null }
        assertEquals("FC0000", (result as PayResult.Failure).code)
        assertEquals(EpayRoutes.UNPAID, EpayRoutes.status(StubServer.store, "ORDER-1"))
    }

    @Test
    fun theNewCardsRecommendedBanksOpenTheGateSignBanksPage() {
        val addCard = openAddCard()
        // The add-card page shows the service's banks; its recommended row opens the list it holds, without asking again.
        recommendRow(addCard)!!.performClick()
        follow { addCard.supportFragmentManager.findFragmentById(com.netease.epay.sdk.pay.R.id.fragment_content) is PayRecommendBankListFragment }
        val banks = listViews(addCard.window.decorView).first { it is CardTypeListView }
        val rows = (0 until banks.adapter.count).filter { banks.adapter.getItem(it) is SupportAddBank }
        assertEquals(listOf("工商银行"), rows.map { (banks.adapter.getItem(it) as SupportAddBank).bankName })
        assertEquals(1, StubServer.requests.count { it.path == "/sdk_api/v1/query_all_sign_bank_list.htm" })

        // The gate-sign bank opens its own page (no card number to type), on that bank.
        banks.adapter.getView(rows.single(), null, banks).performClick()
        val detail = follow { current is AddCardDialogActivity } as AddCardDialogActivity
        val shown = { detail.supportFragmentManager.fragments.filterIsInstance<CardBankDetailFragment>().firstOrNull()?.view?.let { texts(it) }.orEmpty() }
        follow { shown().isNotEmpty() }
        assertTrue(shown().toString(), shown().any { "工商银行" in it })
    }

    @Test
    fun leavingTheAddCardPageShowsTheReasonsToStay() {
        val addCard = openAddCard()
        follow { StubServer.requests.any { it.path == "/sdk_api/v1/query_retention_info.htm" } }
        // Back on the add-card page asks first: the retain dialog with the service's reasons.
        addCard.onBackPressed()
        val retain = follow { current is AddCardDialogActivity } as AddCardDialogActivity
        val reasons = { retain.supportFragmentManager.fragments.filterIsInstance<CardRetainDialogFragment>().firstOrNull()?.view?.let { texts(it) }.orEmpty() }
        follow { reasons().isNotEmpty() }
        assertTrue(reasons().toString(), reasons().containsAll(listOf("一键绑卡，无需输入卡号", "忘记卡号？")))
    }

    /** The checkout's 新卡 → the SDK's add-card page (`CardPayActivity`), once it shows the service's banks. */
    private fun openAddCard(): CardPayActivity {
        EpayPaymentHelper.payBalance(host, appParams("user-1", "ORDER-1"), "sign-of-the-app-server") { result = it }
        val checkout = follow { (current as? PayingActivity)?.let { chooserOf(it) } != null } as PayingActivity
        val list = listViews(chooserOf(checkout)!!.view!!.rootView).first { methods(it).any { m -> "新卡" in m.title } }
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as? IPayChooser)?.title?.contains("新卡") == true }
        list.performItemClick(null, position, 0)
        return follow { (current as? CardPayActivity)?.let { recommendRow(it) } != null } as CardPayActivity
    }

    /** The add-card page's recommended banks row (in its bank list's header), once it leads somewhere. */
    private fun recommendRow(addCard: CardPayActivity): View? {
        val banks = listViews(addCard.window.decorView).first { it is CardBankListView }
        return (0 until banks.adapter.count).filter { banks.adapter.getItemViewType(it) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER }
            .mapNotNull { banks.adapter.getView(it, null, banks).findViewById<View>(com.netease.epay.sdk.base_card.R.id.rl_cards_recommend) }
            .firstOrNull { it.hasOnClickListeners() }
    }

    private fun listViews(view: View): List<ListView> = when (view) {
        is ListView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { listViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun refusedRegistrationEndsTheFlowWithTheServiceCode() {
        EpayPaymentHelper.payBalance(host, appParams("user-1", "ORDER-1"), "") { result = it }
        follow { result != null }

        val failure = result as PayResult.Failure
        assertEquals(EpayRoutes.NO_PLATFORM_SIGN, failure.code)
        assertEquals(EpayRoutes.UNPAID, EpayRoutes.status(StubServer.store, "ORDER-1"))
    }

    @Test
    fun checkoutOfAnOrderTheServiceDoesNotKnowEndsWithItsCode() {
        EpayPaymentHelper.payBalance(host, appParams("user-1", "ORDER-404"), "sign-of-the-app-server") { result = it }
        follow { result != null }

        assertEquals(EpayRoutes.UNKNOWN_ORDER, (result as PayResult.Failure).code)
        assertNull(StubServer.store.find(EpayRoutes.ORDERS, "ORDER-404"))
    }

    /** The pay params the app server hands the app for an order. */
    private fun appParams(outerAccountId: String, orderId: String) =
        """{"outerAccountId":"$outerAccountId","orderId":"$orderId","platformId":"huajia","appPlatformId":"huajia","appPlatformTime":"1700000000000"}"""

    private fun chooserOf(activity: FragmentActivity): DialogFragment? =
        activity.supportFragmentManager.fragments.firstOrNull { it is PayChooserFragment && it.view != null } as DialogFragment?

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The pay methods the checkout's lists hold. */
    private fun methods(view: View): List<IPayChooser> = when (view) {
        is ListView -> view.adapter?.let { adapter -> (0 until adapter.count).mapNotNull { adapter.getItem(it) as? IPayChooser } }.orEmpty()
        is ViewGroup -> (0 until view.childCount).flatMap { methods(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the pages the SDK starts (as Android would) and its network answers, until [done]; returns the top page. */
    private fun follow(done: () -> Boolean): Activity {
        if (current == null) current = host
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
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
        assertTrue("flow did not get there; requests: " + StubServer.requests.map { it.path } + ", result: " + result, done())
        return current!!
    }
}
