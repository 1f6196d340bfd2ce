/*
 * Hosts the BrataBexOvs application form. onCreate seeds the view model from the
 * BrataBexOvsApplyArgs in the intent and then renders authScaffoldContent. Artworks are picked
 * through a launcher registered in onCreate, and the picked artworks are fed back into the view
 * model. The system back button and the page's own back action both go through onBack. Submitting
 * returns RESULT_OK with a true BooleanResult.
 */
package com.netease.huajia.auth.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.core.view.WindowCompat
import app.alert.AlertActivity
import bratabex.BrataBexOvsApplyArgs
import app.authpage.authScaffoldContent
import app.res.R
import app.nav.ActivityNavigator
import app.route.ArtworkSelectorResultCallback
import app.nav.ArtworksPickingArgs
import app.nav.ArtworksPickingResult
import app.nav.BooleanResult
import app.theme.AppTheme
import app.util2.InsetsUtils
import auth.viewmodel.BrataBexOvsApplyViewModel
import com.netease.huajia.auth.model.expertiseTagsMaxCount

class BrataBexOvsApplyActivity : AlertActivity() {

    private val viewModel: BrataBexOvsApplyViewModel by viewModels()
    private lateinit var worksPickingLauncher: ActivityResultLauncher<ArtworksPickingArgs>
    private val args: BrataBexOvsApplyArgs by lazy {
        // Missing intent or "_arg" extra throws on first access, so this screen can only be
        // started with an BrataBexOvsApplyArgs parcelable.
        intent!!.getParcelableExtra<BrataBexOvsApplyArgs>("_arg")!!
    }

    /**
     * The object is created lazily on its first use during registration. A null picker result
     * leaves the current selection unchanged.
     */
    private val worksPickingCallback by lazy {
        object : ArtworkSelectorResultCallback() {
            override fun onResult(result: ArtworksPickingResult?) {
                result?.let { viewModel.onArtworksPicked(result = result) }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The default back handling runs only when the form has no content.
        onBack { super.onBackPressed() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(R.color.white))
        worksPickingLauncher =
            registerForActivityResult(worksPickingCallback, worksPickingCallback)
        // Calling this before setContent lets the first composition see the values from the args.
        // This first access to args also makes a missing extra fail inside onCreate.
        viewModel.populateFromArgs(args)
        setContent { BuildScreen() }
    }

    // With unsaved input, asks the page to confirm leaving instead of going back
    private fun onBack(fallback: () -> Unit) {
        if (viewModel.hasAnyContent()) viewModel.showValidationError.value = true else fallback()
    }

    @Composable
    private fun BuildScreen() {
        // There are five positional callbacks. The third returns a result, the fourth goes through
        // onBack with finish as the fallback, and the fifth finishes without checking content or
        // setting a result.
        AppTheme { authScaffoldContent(
                viewModel,
                { launchWorksPicker() },
                { finishWithResult() },
                { onBack { finish() } },
                { finish() }
            ) }
    }

    private fun launchWorksPicker() {
        worksPickingLauncher.launch(
            ArtworksPickingArgs(
                emailNeeded = false,
                availableArtworkAmount = expertiseTagsMaxCount(viewModel.applyFormConfig),
                preSelected = viewModel.selectedArtworks
            )
        )
    }

    private fun finishWithResult() {
        val intent = Intent()
        ActivityNavigator.putResult(intent, BooleanResult(true))
        // setResult is called before finish so that the caller receives RESULT_OK together with
        // the BooleanResult.
        setResult(RESULT_OK, intent)
        finish()
    }
}
