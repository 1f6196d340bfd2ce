package app.callback

import androidx.activity.result.ActivityResultCallback

/**
 * The result side of a route contract: a contract class that also implements this is registered
 * as both contract and callback, and gets the activity's result (null when there is none) in
 * [onResult], or in [onActivityResult] where the caller overrides that instead.
 */
interface ActivityCallbacks<O> : ActivityResultCallback<O?> {
    fun onResult(result: O?) {}

    override fun onActivityResult(result: O?) {
        onResult(result)
    }
}
