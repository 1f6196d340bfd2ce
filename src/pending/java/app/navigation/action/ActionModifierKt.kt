package app.navigation.action

import androidx.annotation.DrawableRes
import androidx.glance.GlanceModifier

/**
 * Chains a new [Action] to the end of this [GlanceModifier] chain.
 */
fun GlanceModifier.withAction(onClick: Action): GlanceModifier = then(ActionModifier(onClick))

/**
 * Chains a new [Action] to the end of this [GlanceModifier] chain, using [rippleOverride]
 * as the ripple drawable.
 */
fun GlanceModifier.withAction(onClick: Action, @DrawableRes rippleOverride: Int): GlanceModifier =
    then(ActionModifier(onClick, rippleOverride))
