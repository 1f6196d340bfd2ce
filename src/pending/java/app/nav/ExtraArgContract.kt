package app.nav

import android.content.ComponentName
import android.content.Context
import android.content.Intent

open class ExtraArgContract<INPUT : ActivityArgs, OUTPUT : ActivityResult>(private val className: String) :
    f.a_2<INPUT, OUTPUT?>() {
    /**
     * Parceled under "_arg"; the target reads it with ActivityNavigator.getArgs.
     */
    override fun b(context: Context, input: INPUT): Intent {
        val intent = Intent().apply {
            component = ComponentName(context, className)
            putExtra("_arg", input)
        }
        return intent
    }

    @Suppress("DEPRECATION")
    override fun d(resultCode: Int, intent: Intent?): OUTPUT? {
        return intent?.getParcelableExtra<OUTPUT>("_result")
    }
}
