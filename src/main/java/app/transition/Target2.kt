package app.transition

import android.graphics.drawable.Drawable
import app.image.target.ImageTargetCallbacks

/**
 * A target that a [Transition] delivers its drawable to.
 */
interface Target2 : ImageTargetCallbacks {

    /** The [Drawable] that the transition starts from. */
    val placeholder: Drawable?

}
