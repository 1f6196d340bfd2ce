/*
 * Converts a listing step into a form step carrying the same id and title.
 */
package product.listing

import form.FormStep

fun ProductListingStep.toOption(): FormStep {
    return FormStep(id, title)
}
