/*
 * Sale method keyed by a nullable string id: "0" maps to Single, "1" to Multiple, and Other keeps
 * any other id.
 */
package com.netease.huajia.products.model

import adapters.Identifiable2

sealed class ProductSaleMethod(override val id:String?):Identifiable2<String?> {
   data object Single:ProductSaleMethod("0")

   data object Multiple:ProductSaleMethod("1")

   data class Other(override val id:String?):ProductSaleMethod(id)
}
