/*
 * Declares the product listing screen contract: it starts with ProductListingArgs and returns a
 * StringResult.
 */
package app.route

import app.callback.ActivityCallbacks
import app.nav.ExtraArgContract
import app.nav.StringResult

abstract class ProductListingActivityBase : ExtraArgContract<ProductListingArgs, StringResult>(
    className = "com.netease.huajia.product_listing.ProductListingActivity",
), ActivityCallbacks<StringResult>
