/*
 * Builds the launch paths for an annotation screen and its text-editing screen. openAnnotation
 * packs the image URL, optional contact id and scene into parcelable AnnotationArgs and hands them
 * to ActivityNavigator with the target activity's class name. The edit-text screen is reached
 * through an abstract contract that sends AnnotationEditTextArgs out and brings
 * AnnotationEditTextResult back.
 */
package app.route

import app.callback.ActivityCallbacks
import android.content.Context
import app.build.Identifiable2
import kotlinx.parcelize.Parcelize
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.ExtraArgContract

object AnnotationRouter {

    @Parcelize
    data class AnnotationArgs(
        val imageUrl: String,
        val contactId: String?,
        val scene: Scene,
    ) : ActivityArgs

    /**
     * Each constant supplies its string id through the Identifiable2 override, and only IM's id
     * matches its own constant name.
     */
    enum class Scene(override val id: String) : Identifiable2<String> {
        IM("IM"),
        PROJECT("约稿"),
        PRODUCT("橱窗"),
        ANNOTATION_TOOL("标注工具"),
    }

    fun openAnnotation(context: Context, imageUrl: String, contactId: String?, scene: Scene) {
        ActivityNavigator.navigate(context, "com.netease.huajia.annotation.ui.AnnotationActivity", AnnotationArgs(imageUrl, contactId, scene))
    }

    @Parcelize
    data class AnnotationEditTextArgs(
        val imagePath: String,
        val imageMatrixValues: FloatArray,
        val textColor: Int,
        val text: String? = null,
        val editTextId: String? = null,
    ) : ActivityArgs {
        /**
         * This is written by hand because generated data-class equality compares a FloatArray by
         * reference. contentEquals compares the matrix element by element, so two args holding
         * equal values in separate arrays are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AnnotationEditTextArgs) return false

            if (imagePath != other.imagePath) return false
            if (!imageMatrixValues.contentEquals(other.imageMatrixValues)) return false
            if (textColor != other.textColor) return false
            if (text != other.text) return false
            if (editTextId != other.editTextId) return false

            return true
        }

        // editTextId takes no part in the hash
        override fun hashCode(): Int {
            // Equal objects still get equal hashes, because equals checks every field hashed here.
            // The array is hashed by content to agree with contentEquals.
            var result = imagePath.hashCode()
            result = 31 * result + imageMatrixValues.contentHashCode()
            result = 31 * result + (text?.hashCode() ?: 0)
            result = 31 * result + textColor
            return result
        }
    }

    @Parcelize
    data class AnnotationEditTextResult(
        val text: String,
        val textColor: Int,
        val editTextId: String?,
    ) : ActivityResult

    /**
     * Subclasses must supply the ActivityCallbacks handling for AnnotationEditTextResult, while
     * the contract fixes the target activity by class name.
     */
    abstract class AnnotationEditTextRoute : ExtraArgContract<AnnotationEditTextArgs, AnnotationEditTextResult>(
        "com.netease.huajia.annotation.ui.AnnotationEditTextActivity",
    ), ActivityCallbacks<AnnotationEditTextResult>
}
