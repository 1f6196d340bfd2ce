/*
 * Wraps an account and its token as an immutable value that Android can write to and rebuild from
 * a Parcel, with equality and hashing based on both strings.
 */
package app.account

import android.os.Parcel
import android.os.Parcelable

class NimAccount(val account: String, val token: String) : Parcelable {
    override fun toString(): String {
        return "NimAccount(account=$account, token=$token)"
    }

    override fun equals(other: Any?): Boolean {
        if (other !is NimAccount) return false
        if (this === other) return true
        if (account != other.account) return false
        if (token != other.token) return false
        return true
    }

    override fun hashCode(): Int {
        var result = account.hashCode()
        result = 31 * result + token.hashCode()
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NimAccount> = NimAccountCreator()
    }

    override fun describeContents() = 0

    /**
     * Fields are written without tags, so createFromParcel must read them back in this same order:
     * account first, then token.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(account)
            writeString(token)
        }
    }

    class NimAccountCreator : Parcelable.Creator<NimAccount> {
        /**
         * If either string reads back as null, !! throws, so this expects parcels produced by
         * writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): NimAccount = NimAccount(
            account = parcel.readString()!!,
            token = parcel.readString()!!,
        )

        override fun newArray(size: Int) = arrayOfNulls<NimAccount>(size)

    }
}
