/*
 * Holds one text per supported language plus the source language, and returns the one matching the
 * configured region. It can be passed through an Android Parcel, so writeToParcel and
 * TranslationsCreator.createFromParcel must handle the eight strings in the same order, because a
 * Parcel stores values by position only.
 */
package com.netease.huajia.translation.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import language.Language
import app.repository2.ConfigRepository

@JsonClass(generateAdapter = true)
data class Translations constructor(
    @Json(name = "en") val english: String?,
    @Json(name = "ja") val japanese: String?,
    @Json(name = "zh") val chinese: String?,
    @Json(name = "ko") val korean: String?,
    @Json(name = "vi") val vietnamese: String?,
    @Json(name = "th") val thai: String?,
    @Json(name = "zh-CHT") val traditionalChinese: String?,
    @Json(name = "source_lang") val sourceLanguage: String? = null,
) : Parcelable {
    /**
     * Returns null when the field for the current region was not supplied.
     */
    fun getLocalizedText(): String? = when(ConfigRepository.region) {
        Language.ZH -> chinese
        Language.ZH_HANT -> traditionalChinese
        Language.EN -> english
        Language.JA -> japanese
        Language.KO -> korean
        Language.VI -> vietnamese
        Language.TH -> thai
    }

    override fun describeContents(): Int = 0

    /**
     * The order here must match the reads in createFromParcel; a new field has to be added at the
     * same position in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(english)
        dest.writeString(japanese)
        dest.writeString(chinese)
        dest.writeString(korean)
        dest.writeString(vietnamese)
        dest.writeString(thai)
        dest.writeString(traditionalChinese)
        dest.writeString(sourceLanguage)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Translations> = TranslationsCreator()
    }

    class TranslationsCreator : Parcelable.Creator<Translations> {
        override fun createFromParcel(source: Parcel): Translations =
            Translations(
                english = source.readString(),
                japanese = source.readString(),
                chinese = source.readString(),
                korean = source.readString(),
                vietnamese = source.readString(),
                thai = source.readString(),
                traditionalChinese = source.readString(),
                sourceLanguage = source.readString()
            )

        override fun newArray(size: Int): Array<Translations?> = arrayOfNulls(size)
    }
}
