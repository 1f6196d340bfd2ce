/*
 * Activity-result contract that hands a ready BinderArgs to the activity named by className as a
 * binder under "_arg". It reads the reply as a Parcelable "_result" extra, so it pairs with
 * getBinderArgs on the way in and putResult on the way out.
 */
package app.nav

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract

open class BinderArgContract<OUTPUT : ActivityResult>(private val className: String) :
    ActivityResultContract<BinderArgs, OUTPUT?>() {
    override fun createIntent(context: Context, input: BinderArgs): Intent {
        val intent = Intent().apply {
            component = ComponentName(context, className)
            val bundle = Bundle().apply {
                putBinder("_arg", input)
            }
            putExtras(bundle)
        }
        return intent
    }

    @Suppress("DEPRECATION")
    override fun parseResult(resultCode: Int, intent: Intent?): OUTPUT? {
        // resultCode is ignored; the result is null only when no intent or no "_result" extra
        // comes back.
        return intent?.getParcelableExtra<OUTPUT>("_result")
    }
}
