package app.navigation.action

import androidx.annotation.DrawableRes
import androidx.glance.GlanceModifier

/**
 * Modifier element that represents a clickable surface
 *
 * @property rippleOverride used to override the drawable used in default ripple effect
 */
class ActionModifier constructor(

    val action: Action,
    @param:DrawableRes val rippleOverride: Int = 0

) : GlanceModifier.Element {

    /**
     * rippleOverride prints as a raw resource id; 0 is the constructor default when no override is
     * passed.
     */
    override fun toString(): String = "ActionModifier(action=$action, rippleOverride=$rippleOverride)"
}
