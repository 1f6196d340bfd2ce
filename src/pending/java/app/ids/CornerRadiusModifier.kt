/*
 * Wraps a RadiusSpec as a UiModifier.Part, with value equality from the data class.
 */
package app.ids

import shape.RadiusSpec
import tree.UiModifier

data class CornerRadiusModifier(
    val radius: RadiusSpec
) : UiModifier.Part
