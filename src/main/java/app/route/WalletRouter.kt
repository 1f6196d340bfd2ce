/*
 * Builds and starts the wallet screens, each named by a class-name string and given a small typed
 * argument. StringArg carries a billing id, BooleanArg a flag, and UnitArg means no input. For
 * each screen, the start method only passes the intent from its create method to
 * ActivityNavigator, so the same intent can also be used elsewhere. Account adding and real-name
 * auth navigate directly, and real-name auth also has a result contract. Withdrawal is reached by
 * reflection instead of by an intent.
 */
package app.route

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager
import app.build.Identifiable2
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.BooleanArg
import app.nav.BooleanResult
import app.nav.ExtraArgContract
import app.nav.StringArg
import app.nav.UnitArg
import app.callback.ActivityCallbacks
import kotlinx.coroutines.CoroutineScope
import kotlinx.parcelize.Parcelize

object WalletRouter {
    /**
     * 查看账单详情页
     */
    fun createTradeDetailIntent(context: Context, billingId: String): Intent {
        return ActivityNavigator.createExtraIntent(
            context,
            "com.netease.huajia.wallet.ui.trade.WalletTradeDetailActivity",
            StringArg(billingId)
        )
    }

    /**
     * 我的钱包页
     */
    fun createWalletIntent(context: Context): Intent {
        return ActivityNavigator.createExtraIntent(
            context,
            "com.netease.huajia.wallet.ui.wallet.WalletActivity",
            UnitArg
        )
    }

    /**
     * 钱包账户管理页
     */
    fun createAccountIntent(context: Context, closeWhenAccountChanged: Boolean = false): Intent {
        // The flag travels as a BooleanArg and is false unless the caller asks the account screen
        // to close when the account changes.
        return ActivityNavigator.createExtraIntent(
            context,
            "com.netease.huajia.wallet.ui.account.WalletAccountActivity",
            BooleanArg(closeWhenAccountChanged)
        )
    }

    /**
     * 钱包迁移 App 内页面
     */
    fun createMigrationIntent(context: Context): Intent {
        return ActivityNavigator.createExtraIntent(
            context,
            "com.netease.huajia.wallet.ui.migration.WalletMigrationActivity",
            UnitArg
        )
    }

    fun startTradeDetail(context: Context, billingId: String) {
        ActivityNavigator.startActivity(context, createTradeDetailIntent(context, billingId))
    }

    fun startWallet(context: Context) {
        ActivityNavigator.startActivity(context, createWalletIntent(context))
    }

    fun startAccount(context: Context, closeWhenAccountChanged: Boolean = false) {
        ActivityNavigator.startActivity(
            context,
            createAccountIntent(context, closeWhenAccountChanged)
        )
    }

    fun startMigration(context: Context) {
        ActivityNavigator.startActivity(context, createMigrationIntent(context))
    }

    /** Opens the customer-service chat, as the app's customer-service link does; nothing when it has no chat. */
    fun openSupport(context: Context) {
        QiYuApiProvider.getQiYuApi().createIntent(context)?.let { ActivityNavigator.startActivity(context, it) }
    }


    /**
     * 以下为 Argument，以及所有作为router的页面
     */
    enum class BindingScene(override val id: String) : Identifiable2<String> {
        ADD_WALLET_ACCOUNT("add_wallet_account"),
        REAL_NAME("realname"),
    }

    /**
     * 添加钱包账户页
     */
    @Parcelize
    data class BindingCardArgs(
        val bindingBankCardScene: BindingScene,
        val idCard: String? = null,
        val realName: String? = null
    ) : ActivityArgs


    /**
     * Has no intent-building variant; the caller's BindingCardArgs, with idCard and realName null
     * by default, go straight to the account-add screen.
     */
    fun startAccountAdd(context: Context, args: BindingCardArgs) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.wallet.ui.account.WalletAccountAddActivity",
            args
        )
    }

    /**
     * HMT-实名认证页面
     */
    abstract class RealNameAuthRoute :
        ExtraArgContract<UnitArg, BooleanResult>(
            "com.netease.huajia.wallet.ui.account.HmtRealNameAuthActivity"
        ),
        ActivityCallbacks<BooleanResult>

    fun startRealNameAuth(context: Context) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.wallet.ui.account.HmtRealNameAuthActivity",
            UnitArg
        )
    }


    /**
     * 提现页
     */
    data class WithdrawArgs(
        val context: Context,
        val fragmentManager: FragmentManager,
        val scope: CoroutineScope,
    )

    /**
     * Needs the named class to have a no-argument constructor and a method routerWithdrawPage that
     * takes exactly one WithdrawArgs.
     */
    fun openWithdraw(args: WithdrawArgs) {
        // 通过反射调用钱包模块的提现入口
        val apiClass = Class.forName("com.netease.huajia.wallet.ui.WithdrawRouterCheck")
        /**
         * Class.newInstance and getMethod throw if the class or method cannot be found or created,
         * and nothing here catches those exceptions.
         */
        val api = apiClass.newInstance()
        apiClass.getMethod("routerWithdrawPage", WithdrawArgs::class.java)
            .invoke(api, args)

    }


}
