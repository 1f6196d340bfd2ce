/*
 * Hosts the shipping-address editing screen. It hands the launch arguments to the view model and
 * draws the page, a loading dialog and an area picker from the view model's state. Once
 * form.showToast turns true, it returns a true BooleanResult with RESULT_OK.
 */
package com.netease.huajia.physical_goods.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import app.dialog.showLoadingDialog
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.ralvotro.detail.ShippingAddressEditingViewModel
import app.theme.AppTheme
import ralvibex.ShippingAddressEditingArgs
import ralvotro.ui.AreasSelectDialog
import ralvotro.ui.ShippingAddressEditingPage

class ShippingAddressEditingActivity : AlertActivity() {
    private val viewModel: ShippingAddressEditingViewModel by viewModels()

    /**
     * This is read lazily from the launch intent, and onCreate reads it first. If the intent
     * carries no arguments, the !! throws a NullPointerException there.
     */
    private val deps: ShippingAddressEditingArgs by lazy {
        ActivityNavigator.getArgs(intent)!!
    }

    @Composable
    private fun DialogBlock() {
        val submitState = viewModel.submitState

        showLoadingDialog(submitState.isVisible)

        // The area picker is not composed until the view model has areas. Confirming writes the
        // chosen values into form.payload before hiding the picker, while dismissing only hides it
        // and keeps the old payload.
        viewModel.areas?.let { areas ->
            AreasSelectDialog(
                show = submitState.isSaving,
                setShouldShowToFalse = {
                    submitState.isSaving = false
                },
                areasOptionConfig = areas,
                initialPayload = viewModel.form.payload,
                onConfirmAreaSelected = { values ->
                    viewModel.form.payload = values
                    submitState.isSaving = false
                },
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This runs before setContent, so the first composition reads initialized state.
        // viewModels() keeps one instance across recreation, so this call can run again on the
        // same view model.
        viewModel.initialize(deps)

        setContent {
            AppTheme {
                ShippingAddressEditingPage(
                    onBackClicked = {
                        finish()
                    },
                )

                DialogBlock()

                val saved = viewModel.form.showToast
                // Once the address is saved, report success to the caller and close.
                LaunchedEffect(
                    key1 = saved,
                ) {
                    // The effect restarts each time saved changes, so a false value does nothing.
                    if (saved) {
                        val intent = Intent()
                        ActivityNavigator.putResult(
                            intent = intent,
                            result = BooleanResult(value = true)
                        )
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
    }
}
