/*
 * Names the subcompose slots Marquee uses for each measured child.
 */
package app.player

internal enum class MarqueeSlot {
    MainText,
    SecondaryText,
    EdgesGradient
}
