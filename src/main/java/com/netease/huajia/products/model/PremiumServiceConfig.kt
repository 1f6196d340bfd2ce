/*
 * Holds a premium-service configuration that Moshi reads from JSON and that Android passes between
 * components as a Parcelable. The @Json annotations map the server keys onto the properties. Two
 * nested label types hold either a fixed amount or a multiple kept as text. writeToParcel and the
 * creators must match field by field. Each nullable non-string value gets an int flag first (0 for
 * null, 1 for present), and each label list gets its size first, so reading consumes exactly what
 * writing produced, in the same order.
 */
package com.netease.huajia.products.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PremiumServiceConfig(
    @Json(name = "title")
    val introductionTitle: String?,
    @Json(name = "description")
    val introductionDescription: String?,
    @Json(name = "highlights")
    val highlightsInDescription: List<String>?,
    @Json(name = "fixed_labels")
    val addedLabels: List<AddedAmountLabel>?,
    @Json(name = "doubled_labels")
    val multipliedLabels: List<MultipliedAmountLabel>?,
    @Json(name = "fixed_limit")
    val addedTotalCountLimit: Int?,
    @Json(name = "doubled_limit")
    val multipliedTotalCountLimit: Int?,
) : Parcelable {
    /**
     * Returns true when either text has a non-whitespace character. For example, a null title with
     * description " " gives false, while title "A" with a null description gives true.
     */
    fun hasIntroduction(): Boolean {
        return !introductionTitle.isNullOrBlank() || !introductionDescription.isNullOrBlank()
    }

    /**
     * Label tied to an amount in cents. content must be non-null, while the amount is optional.
     */
    @JsonClass(generateAdapter = true)
    data class AddedAmountLabel(
        @Json(name = "content")
        val content: String,
        @Json(name = "amount")
        val amountCents: Long?
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AddedAmountLabel> = AddedAmountLabelCreator()
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(content)
            // Long? cannot go through writeLong directly, so a flag comes first. createFromParcel
            // reads this int before deciding whether a long follows.
            if (amountCents == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeLong(amountCents)
            }
        }

        class AddedAmountLabelCreator : Parcelable.Creator<AddedAmountLabel> {
            override fun createFromParcel(source: Parcel): AddedAmountLabel {
                // content is written from a non-null property, so !! holds for parcels produced by
                // writeToParcel. A null string at this position would throw a
                // NullPointerException.
                return AddedAmountLabel(
                    content = source.readString()!!,
                    amountCents = if (source.readInt() == 0) null else source.readLong(),
                )
            }

            override fun newArray(size: Int): Array<out AddedAmountLabel?> = arrayOfNulls(size)
        }
    }

    /**
     * Label with a multiplier kept as text, for example "2.5" in createSample.
     */
    @JsonClass(generateAdapter = true)
    data class MultipliedAmountLabel(
        @Json(name = "content")
        val content: String,
        @Json(name = "multiple")
        val multiple: String?
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MultipliedAmountLabel> = MultipliedAmountLabelCreator()
        }

        override fun describeContents(): Int = 0

        /**
         * writeString and readString carry null on their own, so no presence flag is needed here,
         * unlike amountCents.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(content)
            dest.writeString(multiple)
        }

        class MultipliedAmountLabelCreator : Parcelable.Creator<MultipliedAmountLabel> {
            override fun createFromParcel(source: Parcel): MultipliedAmountLabel {
                return MultipliedAmountLabel(
                    content = source.readString()!!,
                    multiple = source.readString(),
                )
            }

            override fun newArray(size: Int): Array<out MultipliedAmountLabel?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Layout is title, description and highlights, then flag, size and items for each label list,
     * then flag and value for each limit. Any change here needs the same change in
     * PremiumServiceConfigCreator.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(introductionTitle)
        dest.writeString(introductionDescription)
        // Android's writeStringList accepts a null list, and createStringArrayList returns null
        // for it, so highlights needs no separate flag.
        dest.writeStringList(highlightsInDescription)
        if (addedLabels == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The count goes before the items so the reader knows how many records to consume. One
            // label writes 1, 1, then its content, flag and amount.
            dest.writeInt(addedLabels.size)
            // Labels write their fields inline into this same parcel rather than as separate
            // Parcelable entries, so reading must use the nested CREATOR at this exact position.
            addedLabels.forEach { it.writeToParcel(dest, flags) }
        }
        if (multipliedLabels == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(multipliedLabels.size)
            multipliedLabels.forEach { it.writeToParcel(dest, flags) }
        }
        // The limits use the same 0/1 flag scheme as amountCents because writeInt cannot take a
        // null.
        if (addedTotalCountLimit == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(addedTotalCountLimit)
        }
        if (multipliedTotalCountLimit == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(multipliedTotalCountLimit)
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. The named arguments evaluate top
     * to bottom, so the reads stay in sequence.
     */
    class PremiumServiceConfigCreator : Parcelable.Creator<PremiumServiceConfig> {
        override fun createFromParcel(source: Parcel): PremiumServiceConfig {
            return PremiumServiceConfig(
                introductionTitle = source.readString(),
                introductionDescription = source.readString(),
                highlightsInDescription = source.createStringArrayList(),
                addedLabels = if (source.readInt() == 0) {
                    null
                } else {
                    val size = source.readInt()
                    // Allocates capacity for size entries, then reads exactly size label records
                    // from the current parcel position.
                    ArrayList<AddedAmountLabel>(size).also { list ->
                        repeat(size) { list.add(AddedAmountLabel.CREATOR.createFromParcel(source)) }
                    }
                },
                multipliedLabels = if (source.readInt() == 0) {
                    null
                } else {
                    val size = source.readInt()
                    ArrayList<MultipliedAmountLabel>(size).also { list ->
                        repeat(size) { list.add(MultipliedAmountLabel.CREATOR.createFromParcel(source)) }
                    }
                },
                addedTotalCountLimit = if (source.readInt() == 0) null else source.readInt(),
                multipliedTotalCountLimit = if (source.readInt() == 0) null else source.readInt(),
            )
        }

        override fun newArray(size: Int): Array<out PremiumServiceConfig?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PremiumServiceConfig> = PremiumServiceConfigCreator()

        /**
         * Fills every field except the two limits, which stay null. It uses one fixed label of 100
         * cents and one multiplied label of "2.5".
         */
        fun createSample(): PremiumServiceConfig {
            return PremiumServiceConfig(
                introductionTitle = "introductionTitle",
                introductionDescription = "introductionDescription",
                highlightsInDescription = listOf("Description"),
                addedLabels = listOf(
                    AddedAmountLabel(
                        content = "FixedLabel",
                        amountCents = 100
                    )
                ),
                multipliedLabels = listOf(
                    MultipliedAmountLabel(
                        content = "MultipliedLabel",
                        multiple = "2.5"
                    )
                ),
                multipliedTotalCountLimit = null,
                addedTotalCountLimit = null,
            )
        }
    }
}
