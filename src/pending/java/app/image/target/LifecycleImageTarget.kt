/*
 * Routes success, placeholder and error drawables through one path that swaps the shown drawable
 * and keeps any Animatable in step with the lifecycle. Subclasses supply the current drawable and
 * the way to show one. onStart and onStop flip a started flag, and the other lifecycle callbacks
 * keep the default behavior.
 */
package app.image.target

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.transition.Target2

public abstract class LifecycleImageTarget<T : View> :
    ViewTarget<T>, Target2, DefaultLifecycleObserver {
    /**
     * Starts false, so no animation runs before the first onStart.
     */
    private var isStarted = false

    public override fun onSuccess(result: Drawable): Unit = setDrawable(result)

    public override fun onPlaceholder(placeholder: Drawable?): Unit = setDrawable(placeholder)

    public override fun onError(error: Drawable?): Unit = setDrawable(error)

    /**
     * Stops the old drawable before it is replaced, then shows the new one and restarts animation
     * only if started, so the replaced drawable does not keep animating.
     */
    protected fun setDrawable(drawable: Drawable?) {
        (getPlaceholder() as? Animatable)?.stop()
        showDrawable(drawable)
        updateAnimation()
    }

    public override fun onCreate(owner: LifecycleOwner): Unit = super<DefaultLifecycleObserver>.onCreate(owner)

    public override fun onStart(owner: LifecycleOwner) {
        isStarted = true
        updateAnimation()
    }

    public override fun onStop(owner: LifecycleOwner) {
        isStarted = false
        updateAnimation()
    }

    public override fun onResume(owner: LifecycleOwner): Unit = super<DefaultLifecycleObserver>.onResume(owner)

    public override fun onPause(owner: LifecycleOwner): Unit = super<DefaultLifecycleObserver>.onPause(owner)

    public override fun onDestroy(owner: LifecycleOwner): Unit = super<DefaultLifecycleObserver>.onDestroy(owner)

    /**
     * Drawables that are not Animatable are left alone. For example, a GIF shown after onStop
     * stays still until the next onStart.
     */
    protected fun updateAnimation() {
        val animatable = getPlaceholder() as? Animatable ?: return
        if (isStarted) {
            animatable.start()
        } else {
            animatable.stop()
        }
    }

    public abstract override fun getPlaceholder(): Drawable?

    public abstract fun showDrawable(drawable: Drawable?)
}
