/*
 * Builds, starts and decodes intents for screens named by class string. Arguments go under "_arg"
 * and results under "_result", either as Parcelable extras (createExtraIntent, getArgs, putResult)
 * or as binder wrappers (createBinderIntent, getBinderArgs, putBinderResult). Each reader finds
 * only what its matching writer stored. createFragment and createArgs use the same "_arg" key in
 * fragment arguments.
 */
package app.nav

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

object ActivityNavigator {
    /**
     * Null when intent is null or has no "_arg" Parcelable; INPUT is taken from the caller's type
     * and is not checked here.
     */
    fun <INPUT : ActivityArgs> getArgs(intent: Intent?): INPUT? {
        return intent?.getParcelableExtra("_arg")
    }

    /** The arguments a fragment was made with (under "_arg", as [createFragment] puts them). */
    fun <INPUT : ActivityArgs> createArgs(fragment: Fragment): INPUT =
        fragment.requireArguments().getParcelable("_arg")!!

    /**
     * The as? cast turns a missing binder, or one that is not a BinderArgs, into null instead of
     * an exception.
     */
    fun <INPUT> getBinderArgs(intent: Intent?): INPUT? {
        @Suppress("UNCHECKED_CAST")
        return (intent?.extras?.getBinder("_arg") as? BinderArgs)?.getData<INPUT>()
    }

    fun startActivity(context: Context, intent: Intent) {
        if (context !is Activity) {
            // Android throws when a non-Activity context starts an activity without
            // FLAG_ACTIVITY_NEW_TASK. The flag is added to the caller's own intent object.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    fun <INPUT : ActivityArgs> navigate(
        context: Context,
        className: String,
        args: INPUT,
        configIntent: ((Intent) -> Intent?)? = null,
    ) {
        val intent = createExtraIntent(context, className, args, configIntent)
        startActivity(context, intent)
    }

    /**
     * Makes a fragment with [arg] under the same extra name that createExtraIntent uses, so the
     * fragment reads it as an activity reads its intent's.
     */
    inline fun <reified T : Fragment> createFragment(arg: ActivityArgs): T =
        T::class.java.getDeclaredConstructor().newInstance().apply {
            arguments = Bundle().apply { putParcelable("_arg", arg) }
        }

    fun createBinderIntent(
        context: Context,
        className: String,
        args: BinderArgs,
        configIntent: ((Intent) -> Intent?)? = null,
    ): Intent {
        val intent = Intent().apply {
            component = ComponentName(context, className)
            val bundle = Bundle().apply {
                putBinder("_arg", args)
            }
            putExtras(bundle)
            // A non-null intent from configIntent returns from createBinderIntent at once as the
            // final result. Null keeps this intent, along with whatever the lambda changed in it;
            // createExtraIntent follows the same rule.
            configIntent?.invoke(this)?.let { return it }
        }
        return intent
    }

    fun <INPUT : ActivityArgs> createExtraIntent(
        context: Context,
        className: String,
        args: INPUT,
        configIntent: ((Intent) -> Intent?)? = null,
    ): Intent {
        val intent = Intent().apply {
            component = ComponentName(context, className)
            putExtra("_arg", args)
            configIntent?.invoke(this)?.let { return it }
        }
        return intent
    }

    fun <OUTPUT : ActivityResult> putBinderResult(intent: Intent, result: OUTPUT) {
        val bundle = Bundle().apply {
            putBinder("_result", BinderResult(result))
        }
        intent.putExtras(bundle)
    }

    fun <OUTPUT : ActivityResult> putResult(intent: Intent, result: OUTPUT) {
        intent.putExtra("_result", result)
    }
}
