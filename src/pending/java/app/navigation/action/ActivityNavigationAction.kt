package app.navigation.action

import android.app.Activity
import android.os.Bundle

/**
 * You would supply the activity class you want to navigate to from the current activity.
 */
data class ActivityNavigationAction(
    val activityClass: Class<out Activity>,
    override val bundle: Bundle = Bundle(),
    override val parameters: Parameters = parametersOf()
) : NavigationAction
