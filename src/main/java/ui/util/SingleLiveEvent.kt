package ui.util

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds a value that is delivered once. Only the first observer to see a pending value receives
 * it.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    companion object {
    }

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {

        if (hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.")
        }

        // Deliver a value only once after it has been set
        super.observe(owner) { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    @MainThread
    override fun setValue(value: T?) {
        // Marks the value pending before it is dispatched, so the wrapped observer lets it
        // through.
        pending.set(true)
        super.setValue(value)
    }

    /**
     * Emits a null value to the observer.
     */
    @MainThread
    fun call() {
        value = null
    }

    /** Emits a value to the observer, as [call] does. */
    @MainThread
    fun trigger() {
        call()
    }
}
