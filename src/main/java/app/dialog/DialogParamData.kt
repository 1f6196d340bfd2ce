/*
 * Carries a dialog parameter's title, value and three optional strings, and lets it cross process
 * or state boundaries through an Android Parcel. writeToParcel writes the five strings in a fixed
 * order and ParamCreator reads them back in that same order, so the two must change together.
 * equals and hashCode compare all five fields, giving value equality rather than identity.
 */
package app.dialog

import android.os.Parcel
import android.os.Parcelable

class DialogParamData(
    val title: String,
    val value: String,
    val desc: String? = null,
    val icon: String? = null,
    val bubbleTip: String? = null
) : Parcelable {
    /**
     * Returns 0 because the object holds no file descriptors, which is the only special content
     * this value reports.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DialogParamData) return false
        if (title != other.title) return false
        if (value != other.value) return false
        if (desc != other.desc) return false
        if (icon != other.icon) return false
        if (bubbleTip != other.bubbleTip) return false
        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = result * 31 + value.hashCode()
        result = result * 31 + (desc?.hashCode() ?: 0)
        result = result * 31 + (icon?.hashCode() ?: 0)
        result = result * 31 + (bubbleTip?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DialogParamData(title=$title, value=$value, desc=$desc, icon=$icon, bubbleTip=$bubbleTip)"
    }

    /**
     * This order defines the parcel layout; createFromParcel reads by position, so adding or
     * reordering a field must change both methods.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(title)
            writeString(value)
            writeString(desc)
            writeString(icon)
            writeString(bubbleTip)
        }
    }

    class ParamCreator : Parcelable.Creator<DialogParamData> {
        override fun createFromParcel(parcel: Parcel): DialogParamData {
            return parcel.run {
                // title and value are non-null properties, so a null read for either of them
                // throws here.
                DialogParamData(
                    readString()!! /* title */,
                    readString()!! /* value */,
                    readString() /* desc */,
                    readString() /* icon */,
                    readString() /* bubbleTip */
                )
            }
        }

        override fun newArray(size: Int): Array<DialogParamData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DialogParamData> = ParamCreator()

    }
}
