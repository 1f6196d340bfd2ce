/*
 * Shows a product picker dialog and reports the chosen linked product back to the caller. onCreate
 * reads the parcelable "_arg" arguments and seeds the view model's selection with the currently
 * linked product id before composing. Confirming packs the chosen product, or null, into a result
 * with hasChanged set to true and then closes. Dismissing closes without setting any result.
 */
package com.netease.huajia.artworks.ui

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import app.alert.AlertActivity
import app.artworks.supplement.SelectorViewModel
import app.artworks.ui.LinkedProductSelectorDialog
import app.nav.ActivityNavigator
import app.route.ArtworkNavigator
import app.theme.AppTheme
import com.netease.huajia.artworks.model.LinkableProduct

class LinkedProductSelectorActivity : AlertActivity() {

    private val viewModel: SelectorViewModel by viewModels()

    /**
     * Parsed lazily on first access in onCreate.
     */
    private val args: ArtworkNavigator.LinkedProductSelectorArgs by lazy {
        parseArgs(this)
    }

    private fun parseArgs(activity: LinkedProductSelectorActivity): ArtworkNavigator.LinkedProductSelectorArgs {
        val parcelableExtra: Parcelable? = activity.intent.getParcelableExtra("_arg")
        // Throws if "_arg" is absent or holds a different parcelable type.
        return parcelableExtra!! as ArtworkNavigator.LinkedProductSelectorArgs
    }

    /**
     * Only stores the result intent; the caller must call finish itself, as the confirm handler
     * does right after.
     */
    private fun setResultAndReturn(selectedProduct: LinkableProduct?, hasChanged: Boolean) {
        val intent = Intent()
        ActivityNavigator.putResult(
            intent,
            ArtworkNavigator.LinkedProductSelectorResult(selectedProduct?.toResult(), hasChanged)
        )
        setResult(RESULT_OK, intent)
    }

    /**
     * Flattens the product into the navigator's result type, keeping only the cover image's url.
     */
    private fun LinkableProduct.toResult(): ArtworkNavigator.SelectedLinkedProduct {
        return ArtworkNavigator.SelectedLinkedProduct(
            id = id,
            name = name,
            priceCents = priceCents,
            coverImageUrl = coverImage.url
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Runs before setContent, so the selection is seeded before the dialog is composed.
        viewModel.setupSelection(args.currentLinkedProductId)
        setContent {
            AppTheme {
                LinkedProductSelectorDialog(
                    viewModel = viewModel,
                    onConfirmClicked = {
                        setResultAndReturn(it, hasChanged = true)
                        finish()
                    },
                    onDismissed = {
                        finish()
                    }
                )
            }
        }
    }
}
