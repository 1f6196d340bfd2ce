/*
 * Ties image request callbacks to the View that displays the result.
 */
package app.image.target

import android.view.View

public interface ViewTarget<out T : View> : ImageTargetCallbacks {
    public val view: T
}
