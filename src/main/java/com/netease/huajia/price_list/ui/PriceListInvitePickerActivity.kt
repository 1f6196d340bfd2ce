/*
 * Shows the price list invite dialog in an alert-style activity and returns the item the user
 * picks to the caller. Arguments are read from the launching intent, the view model is initialized
 * with the given uid, and then the dialog is composed. Dismissing the dialog finishes the activity
 * without setting a result, while picking an item sets RESULT_OK with that item first.
 */
package com.netease.huajia.price_list.ui

import app.alert.AlertActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.netease.huajia.route.PriceListRouter
import pricelist.ui.PriceListInviteDialog as showInviteDialog
import app.pricelist.PriceListViewModel
import app.nav.ActivityNavigator
import app.theme.AppTheme

class PriceListInvitePickerActivity : AlertActivity() {
    private val viewModel: PriceListViewModel by viewModels()
    /**
     * Resolved on first use in onCreate; the non-null assertion throws if the launching intent
     * carries no invite picker arguments.
     */
    private val router by lazy { ActivityNavigator.getArgs<PriceListRouter.PriceListInvitePickerArgs>(intent)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Points the view model at the uid passed by the caller before the dialog is composed; the
        // dialog's loader loads that user's price list through it.
        viewModel.init(router.uid, null, false)
        setContent {
            AppTheme {
                // Starts true so the dialog shows on first composition; remember keeps it across
                // recompositions until a callback clears it.
                var visible by remember { mutableStateOf(true) }

                showInviteDialog(
                    show = visible,
                    setShouldShowToFalse = {
                        visible = false
                        finish()
                    },
                    onInviteClicked = { priceListItem ->
                        // Hand the picked item back to the caller and close
                        val intent = Intent()
                        ActivityNavigator.putResult(intent, PriceListRouter.PriceListInvitePickerResults(priceListItem))
                        setResult(Activity.RESULT_OK, intent)
                        visible = false
                        finish()
                    },
                    viewModel = viewModel
                )
            }
        }
    }
}
