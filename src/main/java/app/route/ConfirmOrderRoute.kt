/*
 * Abstract ActivityRoute bound to the single confirm-order activity class name.
 */
package app.route

abstract class ConfirmOrderRoute : ActivityRoute(className = "com.netease.huajia.product_order_preview.ConfirmOrderActivity")
