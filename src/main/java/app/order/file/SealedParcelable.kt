package app.order.file

import android.os.Parcelable

/**
 * Sealed base so every subtype is a Parcelable and a when over it can be exhaustive.
 */
sealed class SealedParcelable : Parcelable
