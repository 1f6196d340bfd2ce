/*
 * Contract that puts INPUT as a Parcelable "_arg" extra for the activity named className. It reads
 * OUTPUT from the "_result" extra, pairing with getArgs and putResult.
 */
package app.nav

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

open class ExtraArgContract<INPUT : ActivityArgs, OUTPUT : ActivityResult>(private val className: String) :
    ActivityResultContract<INPUT, OUTPUT?>() {
    override fun createIntent(context: Context, input: INPUT): Intent {
        val intent = Intent().apply {
            component = ComponentName(context, className)
            putExtra("_arg", input)
        }
        return intent
    }

    @Suppress("DEPRECATION")
    override fun parseResult(resultCode: Int, intent: Intent?): OUTPUT? {
        // Ignores resultCode; the result is null when no intent or no extra came back.
        return intent?.getParcelableExtra<OUTPUT>("_result")
    }
}
