/*
 * Describes one payment option read from JSON and passes it between Android components by Parcel,
 * using a hand-written writeToParcel and CREATOR that must read fields in the same order they are
 * written.
 */
package com.netease.huajia.core.model.pay

import android.os.Parcel
import android.os.Parcelable
import app.pay3.PayChannel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.IgnoredOnParcel

@JsonClass(generateAdapter = true)
data class PayMethod(
	@Json(name = "method")
	val type: String,
	@Json(name = "title")
	val title: String,
	@Json(name = "icon")
	val icon: String?,
	@Json(name = "valid")
	val valid: Boolean?,
	@Json(name = "recommend")
	val recommend: Boolean?,
	@Json(name = "fold")
	val collapsed: Boolean?
) : Parcelable {
	/**
	 * Resolved from type each time an instance is constructed and left out of the Parcel; it is
	 * null when no PayChannel has that id.
	 */
	@IgnoredOnParcel
	val methodType = PayChannel.entries.find { it.id == type }

	override fun describeContents(): Int = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(type)
		parcel.writeString(title)
		parcel.writeString(icon)
		// Each nullable boolean is written as a presence int and then a value: null writes 0, true
		// writes 1 then 1, and false writes 1 then 0.
		if (valid == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(if (valid) 1 else 0)
		}
		if (recommend == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(if (recommend) 1 else 0)
		}
		if (collapsed == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(if (collapsed) 1 else 0)
		}
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<PayMethod> {
			// The !! on the first two reads throws if the Parcel holds null where type or title is
			// required.
			override fun createFromParcel(parcel: Parcel): PayMethod {
				return PayMethod(
					type = parcel.readString()!!,
					title = parcel.readString()!!,
					icon = parcel.readString(),
					valid = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
					recommend = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
					collapsed = if (parcel.readInt() == 0) null else parcel.readInt() != 0
				)
			}

			override fun newArray(size: Int): Array<PayMethod?> = arrayOfNulls(size)
		}

		/**
		 * Builds an entry that is always recommended and never collapsed, and defaults to the
		 * ALIPAY channel.
		 */
		fun create(
			type: PayChannel = PayChannel.ALIPAY,
			title: String = "ALIPAY",
			icon: String? = null,
			valid: Boolean = true
		) = PayMethod(type.id, title, icon, valid, true,  false)
	}
}
