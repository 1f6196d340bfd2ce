/*
 * Renders the shared form step guide bar, converting the current step and every listing step to
 * options.
 */
package app.productlisting.ui

import androidx.compose.runtime.Composable
import form.FormStepsGuideBar
import product.listing.ProductListingStep
import product.listing.toOption

@Composable
fun ProductListingGuideBar(
    currentStep: ProductListingStep
) {
    FormStepsGuideBar(
        currentStep = currentStep.toOption(),
        steps = ProductListingStep.values().map {
            it.toOption()
        }
    )
}
