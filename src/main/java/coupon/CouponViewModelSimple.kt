/*
 * Adds nothing to the base class; subclasses supply only loadCoupons.
 */
package coupon

abstract class CouponViewModelSimple : CouponViewModelBase()
