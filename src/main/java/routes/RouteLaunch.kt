package routes

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.nav.ActivityArgs
import app.nav.ActivityNavigator

/**
 * A request to open the activity named [className] with [args], as the home tabs hand them to
 * the home activity.
 */
data class RouteLaunchArgs(val className: String, val args: ActivityArgs)

/**
 * Starts the activity a [RouteLaunchArgs] names; the result tells whether it finished with
 * RESULT_OK.
 */
open class RouteLaunchContract : ActivityResultContract<RouteLaunchArgs, Boolean>() {
    override fun createIntent(context: Context, input: RouteLaunchArgs): Intent =
        ActivityNavigator.createExtraIntent(context, input.className, input.args)

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean = resultCode == Activity.RESULT_OK
}
