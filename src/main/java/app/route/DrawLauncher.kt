/*
 * Builds the parcelable argument objects for the drawing, draft-list and replay screens, and
 * starts those screens by class name through ActivityNavigator. Each args type writes its fields
 * to a Parcel in a fixed order, and its CREATOR reads them back in that same order, so both sides
 * must be changed together. DrawArgs nests an optional NewDrawArgs behind an int presence flag. It
 * writes its ImageSource with writeParcelable, which records the concrete class, so the
 * FilePathImageSource or UrlImageSource CREATOR is chosen at read time. The launch functions only
 * pick the target class name and package the args.
 */
package app.route

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.UnitArg

object DrawLauncher {

    data class DrawArgs(
        val draftId: String? = null,
        val newDrawArgs: NewDrawArgs? = null,
        val imageSource: ImageSource? = null,
    ): ActivityArgs {

        override fun describeContents(): Int = 0

        /**
         * The layout is the draftId string (which may be null), then a 0/1 flag, then NewDrawArgs'
         * three ints only when the flag is 1, and finally the image source, which may be null or
         * either implementation.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(draftId)
            // The value is copied to a local so that the null test and the nested write both use
            // that same value.
            val _newDrawArgs = newDrawArgs
            if (_newDrawArgs == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                _newDrawArgs.writeToParcel(dest, flags)
            }
            dest.writeParcelable(imageSource, flags)
        }

        companion object {
            @JvmField
            val CREATOR = DrawArgsCreator()
        }

        class DrawArgsCreator : Parcelable.Creator<DrawArgs> {
            /**
             * Reads fields in exactly the order writeToParcel wrote them. The image source is read
             * with this class's class loader so its concrete implementation can be resolved.
             */
            override fun createFromParcel(parcel: Parcel): DrawArgs {
                return DrawArgs(
                    draftId = parcel.readString(),
                    newDrawArgs = if (parcel.readInt() == 0) null else NewDrawArgs.CREATOR.createFromParcel(parcel),
                    imageSource = parcel.readParcelable<ImageSource?>(DrawArgs::class.java.classLoader) as ImageSource?
                )
            }

            override fun newArray(size: Int): Array<DrawArgs?> = arrayOfNulls(size)
        }
    }


    /**
     * Marker type that lets DrawArgs hold either image source; each implementation supplies its
     * own CREATOR because writeParcelable restores by concrete class.
     */
    interface ImageSource: ActivityArgs

    class FilePathImageSource(val filePath: String) : ImageSource {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(filePath)
        }

        companion object {
            @JvmField
            val CREATOR = FilePathImageSourceCreator()
        }

        class FilePathImageSourceCreator : Parcelable.Creator<FilePathImageSource> {
            override fun createFromParcel(parcel: Parcel): FilePathImageSource {
                // The path is always written from a non-null String, so the !! only throws if the
                // parcel does not follow this layout.
                return FilePathImageSource(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<FilePathImageSource?> = arrayOfNulls(size)
        }
    }

    class UrlImageSource(val imageUrl: String) : ImageSource {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(imageUrl)
        }

        companion object {
            @JvmField
            val CREATOR = UrlImageSourceCreator()
        }

        class UrlImageSourceCreator : Parcelable.Creator<UrlImageSource> {
            override fun createFromParcel(parcel: Parcel): UrlImageSource {
                // The same non-null assumption applies here as for the file path source.
                return UrlImageSource(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<UrlImageSource?> = arrayOfNulls(size)
        }
    }

    data class NewDrawArgs(
        val width: Int,
        val height: Int,
        val dpi: Int,
    ) : ActivityArgs {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(width)
            dest.writeInt(height)
            dest.writeInt(dpi)
        }

        companion object {
            @JvmField
            val CREATOR = NewDrawArgsCreator()
        }

        class NewDrawArgsCreator : Parcelable.Creator<NewDrawArgs> {
            override fun createFromParcel(parcel: Parcel): NewDrawArgs {
                // Kotlin evaluates arguments left to right, so the three reads land in width,
                // height and dpi, matching the write order.
                return NewDrawArgs(parcel.readInt(), parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<NewDrawArgs?> = arrayOfNulls(size)
        }
    }




    /**
     * Starts the draw screen with whatever combination of draft id, new-canvas size and image
     * source the caller filled in.
     */
    fun launchDraw(context: Context, drawArgs: DrawArgs) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.draw.ui.DrawActivity",
            args = drawArgs,
        )
    }


    /**
     * Passes UnitArg because the draft list takes no arguments.
     */
    fun launchDraftList(context: Context) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.draw.ui.DrawDraftListActivity",
            args = UnitArg,
        )
    }

    data class ReplayArgs(
        val draftId: String? = null,
        val drawDraftProcessUrl: String? = null,
        val showDraftWatermark: Boolean = true,
        val watermarkText: String? = null,
        val fromDrawPage: Boolean = false
    ) : ActivityArgs {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(draftId)
            dest.writeString(drawDraftProcessUrl)
            // Booleans travel as ints, with 1 for true; the creator treats any non-zero value as
            // true.
            dest.writeInt(if (showDraftWatermark) 1 else 0)
            dest.writeString(watermarkText)
            dest.writeInt(if (fromDrawPage) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = ReplayArgsCreator()
        }

        class ReplayArgsCreator : Parcelable.Creator<ReplayArgs> {
            override fun createFromParcel(parcel: Parcel): ReplayArgs {
                return ReplayArgs(
                    draftId = parcel.readString(),
                    drawDraftProcessUrl = parcel.readString(),
                    showDraftWatermark = parcel.readInt() != 0,
                    watermarkText = parcel.readString(),
                    fromDrawPage = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<ReplayArgs?> = arrayOfNulls(size)
        }
    }

    /**
     * Replays a stored draft by id, leaving the process URL and watermark text null and the
     * watermark flag at its default of true.
     */
    fun launchReplay(context: Context, draftId: String, fromDrawPage: Boolean = false) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.draw.ui.ReplayActivity",
            args = ReplayArgs(draftId = draftId, fromDrawPage = fromDrawPage),
        )
    }

    /**
     * Replays from a process URL instead of a draft id, so draftId stays null and fromDrawPage
     * stays false.
     */
    fun launchReplayWithWatermark(
        context: Context,
        draftDraftProcessUrl: String,
        showDraftWatermark: Boolean,
        watermarkText: String
    ) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.draw.ui.ReplayActivity",
            args = ReplayArgs(
                drawDraftProcessUrl = draftDraftProcessUrl,
                showDraftWatermark = showDraftWatermark,
                watermarkText = watermarkText
            ),
        )
    }
}
