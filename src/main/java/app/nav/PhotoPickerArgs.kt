/*
 * Holds the launch options for the photo picker and writes them to a Parcel by hand.
 * createFromParcel reads the fields back in exactly the order writeToParcel writes them, so the
 * two methods must change together. Nullable numbers and the cropping args are preceded by an int
 * flag, where 0 means absent and 1 means present. Enums travel as their constant name and booleans
 * as 0/1 ints.
 */
package app.nav

import android.os.Parcel
import android.os.Parcelable
import app.util2.AppContext
import common.CommonStrings

data class PhotoPickerArgs(
    val pickMode: ImageSource,
    val supportedMineTypes: List<String>,
    val maxSelectableCount: Int?,
    val maxSelectableCountLimitToast: String?,
    val autoCompress: Boolean,
    val autoCompressFormat: ImageFormat = ImageFormat.JPEG,
    val confirmButtonText: String = AppContext.instance.getAppContext().getString(CommonStrings.confirm),
    val requireUncompressedImages: Boolean = false,
    val showOriginPhotoCheckbox: Boolean = false,
    val showWatermarkCheckBox: Boolean = false,
    val initialSelectedOrigin: Boolean = false,
    val initialSelectedWatermark: Boolean = false,
    val croppingArgs: PhotoCroppingArgs? = null,
    val compressTargetSizeBytes: Int,
    val useAppWatermark: Boolean = false,
) : ActivityArgs, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pickMode.name)
        dest.writeStringList(supportedMineTypes)
        // Presence flag, then the value. For example, null writes the single int 0, while 5 writes
        // 1 and then 5, and the reader mirrors this when it rebuilds the object.
        if (maxSelectableCount == null) dest.writeInt(0) else {
            dest.writeInt(1); dest.writeInt(
            maxSelectableCount
        )
        }
        // writeString accepts null, so this nullable toast needs no presence flag.
        dest.writeString(maxSelectableCountLimitToast)
        dest.writeInt(if (autoCompress) 1 else 0)
        dest.writeString(autoCompressFormat.name)
        dest.writeString(confirmButtonText)
        dest.writeInt(if (requireUncompressedImages) 1 else 0)
        dest.writeInt(if (showOriginPhotoCheckbox) 1 else 0)
        dest.writeInt(if (showWatermarkCheckBox) 1 else 0)
        dest.writeInt(if (initialSelectedOrigin) 1 else 0)
        dest.writeInt(if (initialSelectedWatermark) 1 else 0)
        // The cropping args are written inline into this same parcel rather than as a nested
        // Parcelable, so the reader must call PhotoCroppingArgs.CREATOR directly at the matching
        // position.
        if (croppingArgs == null) dest.writeInt(0) else {
            dest.writeInt(1); croppingArgs.writeToParcel(
            dest,
            flags
        )
        }
        dest.writeInt(compressTargetSizeBytes)
        dest.writeInt(if (useAppWatermark) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<PhotoPickerArgs> {
        override fun createFromParcel(parcel: Parcel): PhotoPickerArgs {
            // valueOf throws if the stored name matches no constant, and !! throws if a null
            // string was read.
            val pickMode = ImageSource.valueOf(parcel.readString()!!)
            val supportedMineTypes = parcel.createStringArrayList()!!
            // The condition consumes the flag before the branch reads the value, which keeps the
            // read position aligned with what was written.
            val maxSelectableCount = if (parcel.readInt() == 0) null else parcel.readInt()
            val maxSelectableCountLimitToast = parcel.readString()
            val autoCompress = parcel.readInt() != 0
            val autoCompressFormat = ImageFormat.valueOf(parcel.readString()!!)
            // This value stays nullable here and is asserted non-null with !! when the object is
            // constructed.
            val confirmButtonText = parcel.readString()
            val requireUncompressedImages = parcel.readInt() != 0
            val showOriginPhotoCheckbox = parcel.readInt() != 0
            val showWatermarkCheckBox = parcel.readInt() != 0
            val initialSelectedOrigin = parcel.readInt() != 0
            val initialSelectedWatermark = parcel.readInt() != 0
            // A nonzero flag means the cropping fields follow inline and are parsed from the
            // current position.
            val croppingArgs =
                if (parcel.readInt() != 0) PhotoCroppingArgs.CREATOR.createFromParcel(
                    parcel
                ) else null
            val compressTargetSizeBytes = parcel.readInt()
            val useAppWatermark = parcel.readInt() != 0
            return PhotoPickerArgs(
                pickMode,
                supportedMineTypes,
                maxSelectableCount,
                maxSelectableCountLimitToast,
                autoCompress,
                autoCompressFormat,
                confirmButtonText!!,
                requireUncompressedImages,
                showOriginPhotoCheckbox,
                showWatermarkCheckBox,
                initialSelectedOrigin,
                initialSelectedWatermark,
                croppingArgs,
                compressTargetSizeBytes,
                useAppWatermark,
            )
        }
        /**
         * Allocates the typed array that the Parcelable.Creator contract asks for.
         */
        override fun newArray(size: Int): Array<PhotoPickerArgs?> {
            return arrayOfNulls(size)
        }
    }
}
