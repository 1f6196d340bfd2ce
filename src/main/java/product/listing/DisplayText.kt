/*
 * Parcelable text variants, a name or a description, each exposing its string as text and passing
 * it to the base class.
 */
package product.listing

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class DisplayText(private val rawText: String) : Parcelable {

    abstract val text: String

    @Parcelize
    data class Name(override val text: String) : DisplayText(text)

    @Parcelize
    data class Description(override val text: String) : DisplayText(text)

}
