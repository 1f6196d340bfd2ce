/*
 * Shows the withdrawal screen in Compose, with one account tab for each kind of withdrawal the
 * caller allowed through launch. The three flags reach the activity as a parcelable
 * WithdrawLaunchArgs and are read in onCreate to fill the view model's tabs and selected type. An
 * AddOverseaAccountEvent from the view model starts OverseaAccountAddActivity, and the account it
 * returns is written back into the view model's oversea form.
 */
package com.netease.huajia.wallet.ui.withdraw

import workflow.model.AccountType
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import common.ContextUtil
import host.HostActivity
import kotlinx.coroutines.flow.filterIsInstance
import navigation.ActivityArg
import navigation.ActivityNavigator
import res.R
import screen.AddOverseaAccountEvent
import screen.WithdrawScreen
import style.Dimens
import tabs.AccountTabItem
import wallet2.WithdrawViewModel

class WithdrawActivity : HostActivity() {

    private val viewModel: WithdrawViewModel by viewModels()

    /**
     * Assigned in onCreate before setContent, so the collector that calls launch never sees it
     * uninitialised.
     */
    private lateinit var overseaAccountLauncher: ActivityResultLauncher<OverseaAccountAddActivity.Companion.Input>

    private val accountListener by lazy { OverseaAccountListener() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same listener object serves as both the contract and the result callback; AndroidX
        // requires this registration before the activity reaches STARTED.
        overseaAccountLauncher = registerForActivityResult(accountListener, accountListener)
        loadWithdrawOptions()

        setContent {
            WithdrawScreen()

            // Keyed on Unit, so a single collector runs while this composition is active; each
            // event launches the add screen, prefilled with the form's current account value.
            LaunchedEffect(key1 = Unit) {
                viewModel.events.filterIsInstance<AddOverseaAccountEvent>().collect {
                    overseaAccountLauncher.launch(OverseaAccountAddActivity.Companion.Input(viewModel.overseaForm.account.value))
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshed each time the screen comes back to the foreground
        viewModel.dimension.value = Dimens.get(16)
    }

    /**
     * Tabs are added in a fixed order: personal, company, abroad.
     */
    private fun loadWithdrawOptions() {
        val tabs = mutableListOf<AccountTabItem>()
        if (launchArgs.canPersonalWithdraw) {
            tabs.add(AccountTabItem(
                id = AccountType.PERSONAL.id,
                title = ContextUtil.app.getString(R.string.withdraw__personal_account)
            ))
        }
        if (launchArgs.canCompanyWithdraw) {
            tabs.add(AccountTabItem(
                id = AccountType.COMPANY.id,
                title = ContextUtil.app.getString(R.string.withdraw__company_account)
            ))
        }
        if (launchArgs.canOverseaWithdraw) {
            tabs.add(AccountTabItem(
                id = AccountType.ABROAD.id,
                title = ContextUtil.app.getString(R.string.withdraw__abroad_account)
            ))
        }
        viewModel.accountTabs.value = tabs
        // The first tab becomes the selection, so at least one flag must be true or tabs[0]
        // throws. Example: company and oversea allowed gives tabs [COMPANY, ABROAD] and selects
        // COMPANY.
        viewModel.selectedType.value = AccountType.values().find { it.id == tabs[0].id }
    }

    private inner class OverseaAccountListener: OverseaAccountAddActivity.Companion.Contract() {
        override fun onActivityResult(result: OverseaAccountAddActivity.Companion.Result?) {
            // A null result leaves the form's account unchanged.
            result?.let { viewModel.overseaForm.account.value = it.account }
        }
    }

    private val launchArgs: WithdrawLaunchArgs by lazy {
        // Throws if the intent has no WithdrawLaunchArgs under "_arg".
        intent.getParcelableExtra<WithdrawLaunchArgs>("_arg")!!
    }

    private data class WithdrawLaunchArgs(
        val canPersonalWithdraw: Boolean,
        val canCompanyWithdraw: Boolean,
        val canOverseaWithdraw: Boolean
    ): ActivityArg {

        /**
         * Reads the ints in the order writeToParcel writes them; any nonzero value reads as true.
         */
        class ArgsCreator : Parcelable.Creator<WithdrawLaunchArgs> {
            override fun createFromParcel(parcel: Parcel): WithdrawLaunchArgs {
                return WithdrawLaunchArgs(
                    canPersonalWithdraw = parcel.readInt() != 0,
                    canCompanyWithdraw = parcel.readInt() != 0,
                    canOverseaWithdraw = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<WithdrawLaunchArgs?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR = ArgsCreator()
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(if (canPersonalWithdraw) 1 else 0)
            out.writeInt(if (canCompanyWithdraw) 1 else 0)
            out.writeInt(if (canOverseaWithdraw) 1 else 0)
        }
    }

    companion object {
        fun launch(
            context: Context,
            canPersonalWithdraw: Boolean,
            canCompanyWithdraw: Boolean,
            canOverseaWithdraw: Boolean
        ) {
            // The flags are wrapped in WithdrawLaunchArgs for the navigator to deliver with the
            // intent.
            ActivityNavigator.navigate(
                context,
                WithdrawActivity::class.java.name,
                args = WithdrawLaunchArgs(
                    canPersonalWithdraw = canPersonalWithdraw,
                    canCompanyWithdraw = canCompanyWithdraw,
                    canOverseaWithdraw = canOverseaWithdraw
                )
            )
        }
    }

}
