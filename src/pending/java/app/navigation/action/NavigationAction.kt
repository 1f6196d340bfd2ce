package app.navigation.action

import android.os.Bundle

/**
 * An action that takes you from the current activity to another.
 */
sealed interface NavigationAction : Action {

    /**
     * Bundle you wish to navigate with
     */
    val bundle: Bundle

    /**
     * Parameters you wish to navigate with
     */
    val parameters: Parameters
}
