/*
 * Parcelable result holding the product type chosen on the selector route.
 */
package app.route

import com.netease.huajia.products.model.ProductType
import kotlinx.parcelize.Parcelize
import app.nav.ActivityResult

@Parcelize
data class ProductTypeSelectorResults(val selectedType: ProductType) : ActivityResult
