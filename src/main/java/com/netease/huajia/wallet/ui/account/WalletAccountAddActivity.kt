/*
 * Hosts one BankAccountAddFragment, passing on the BindingCardArgs it got under "_arg" and letting
 * the fragment handle back presses first.
 */
package com.netease.huajia.wallet.ui.account

import android.os.Bundle
import app.route.WalletRouter
import coreui.CoreFragment
import uibase.SingleFragmentActivity

class WalletAccountAddActivity: SingleFragmentActivity() {

    private val args: WalletRouter.BindingCardArgs by lazy { readArgs() }

    private fun readArgs(): WalletRouter.BindingCardArgs {
        // Throws a NullPointerException if the intent has no "_arg" parcelable.
        return intent.getParcelableExtra("_arg")!!
    }

    override fun onBackPressed() {
        // The first BankAccountAddFragment that reports it handled the back press stops default
        // back handling.
        supportFragmentManager.fragments.forEach {
            (it as? BankAccountAddFragment)?.let {
                if (it.handleBackPressed()) {
                    return
                }
            }
        }
        super.onBackPressed()
    }

    override fun createFragment(): CoreFragment {
        val fragmentClass = Class.forName(BankAccountAddFragment::class.java.name)
        val arg = args
        val fragment = fragmentClass.newInstance() as CoreFragment
        if (arg != null) {
            // The fragment gets the args again under the same "_arg" key.
            val bundle = Bundle(1)
            bundle.putParcelable("_arg", arg)
            fragment.arguments = bundle
        }
        return fragment
    }
}
