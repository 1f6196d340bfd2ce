package app.json

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Raw JSON data container.
 *
 * @property json The JSON data.
 */
@JvmInline
@Parcelize
value class RawJson(val json: String?): Parcelable
