/*
 * Declares the contract base for the auto-reply screen, taking ProductAutoReplyArgs and returning
 * ProductAutoReplyResults.
 */
package app.route

import app.nav.ExtraArgContract
import app.callback.ActivityCallbacks

abstract class ProductAutoReplyActivityBase() : ExtraArgContract<ProductAutoReplyArgs, ProductAutoReplyResults>("com.netease.huajia.product_listing.ui.ProductAutoReplyActivity"), ActivityCallbacks<ProductAutoReplyResults>
