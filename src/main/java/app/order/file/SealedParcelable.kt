package app.order.file

import android.os.Parcelable

/**
 * Base of the pay elements (orders_base.model): every subtype is a Parcelable. Abstract, not sealed,
 * because its subtypes stand in another package.
 */
abstract class SealedParcelable : Parcelable
