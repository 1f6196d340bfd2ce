package app.imaging

import android.app.Activity
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LiveData

/**
 * Whether the soft keyboard shows over [activity]'s window, told when it opens or closes while
 * observed; no file of the tree holds this class.
 */
class KeyboardVisibilityLiveData(private val activity: Activity) : LiveData<KeyboardVisibilityLiveData.KeyboardState>() {

    enum class KeyboardState { OPEN, CLOSED }

    private val contentView get() = activity.window.decorView

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val shown = ViewCompat.getRootWindowInsets(contentView)?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
        val state = if (shown) KeyboardState.OPEN else KeyboardState.CLOSED
        if (value != state) value = state
    }

    override fun onActive() {
        contentView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onInactive() {
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }
}
