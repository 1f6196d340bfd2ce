/*
 * Gives each product category an API string id and a ProductType, and looks a category up by type,
 * returning null for any type other than General or Finished.
 */
package com.netease.huajia.products.model

import app.build.Identifiable2

enum class ProductCategory(
    private val apiId: String,
    val productType: ProductType
) : Identifiable2<String> {
    COMMISSION("commission", ProductType.General),
    FINISHED_WORK(
        apiId = "finished_work",
        productType = ProductType.Finished
    );

    override val id: String get() {
        return apiId
    }

    companion object {
        fun findByProductType(type: ProductType): ProductCategory? {
            return entries.find { it.productType == type }
        }
    }
}
