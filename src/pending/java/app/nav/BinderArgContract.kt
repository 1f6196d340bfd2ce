package app.nav

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle

open class BinderArgContract<OUTPUT : ActivityResult>(private val className: String) :
    f.a_2<BinderArgs<*>, OUTPUT?>() {
    /**
     * The input already is a binder, so it is put in as is; the caller must wrap it first.
     */
    override fun b(context: Context, input: BinderArgs<*>): Intent {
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
    override fun d(resultCode: Int, intent: Intent?): OUTPUT? {
        return intent?.getParcelableExtra<OUTPUT>("_result")
    }
}
