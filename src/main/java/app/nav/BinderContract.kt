/*
 * Contract that wraps a Parcelable INPUT in BinderArgs and sends it as a binder under "_arg". It
 * unwraps a BinderResult binder under "_result" into OUTPUT, pairing with getBinderArgs and
 * putBinderResult.
 */
package app.nav

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract

open class BinderContract<INPUT : ActivityArgs, OUTPUT : ActivityResult>(private val className: String) :
    ActivityResultContract<INPUT, OUTPUT?>() {
    override fun createIntent(context: Context, input: INPUT): Intent {
        val intent = Intent().apply {
            component = ComponentName(context, className)
            val bundle = Bundle().apply {
                putBinder("_arg", BinderArgs(input))
            }
            putExtras(bundle)
        }
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): OUTPUT? {
        // Null for a missing intent, a missing binder, or a binder that is not a BinderResult;
        // resultCode is not checked.
        return (intent?.extras?.getBinder("_result") as? BinderResult)?.getData<OUTPUT>()
    }
}
