package app.productlisting.ui

import androidx.compose.runtime.Composable
import form.formStepsGuideBar
import product.listing.ProductListingStep
import product.listing.toOption

@Composable
fun ProductListingGuideBar(
    currentStep: ProductListingStep
) {
    formStepsGuideBar(
        current = currentStep.toOption(),
        list = ProductListingStep.values().map {
            it.toOption()
        }
    )
}
