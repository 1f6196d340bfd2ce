/*
 * AccentColors pairs a Color2 with a dark-mode flag and derives five accent colors from
 * ControlColors.Instance fills through getColor, each resolved only on first access. Identity,
 * hashing and text form rest solely on the two constructor values.
 */
package app.theme

import z0.Color2

class AccentColors(
    private val redDark: Color2,
    private val isDark: Boolean,
) {
    /**
     * LazyThreadSafetyMode.NONE skips locking, so these values must only be read from one thread
     * at a time.
     */
    private val accentPrimary = lazy(LazyThreadSafetyMode.NONE) {
        getColor(ControlColors.Instance.fillSoft, isDark)
    }
    private val accentSecondary = lazy(LazyThreadSafetyMode.NONE) {
        getColor(ControlColors.Instance.fillStrong, isDark)
    }
    private val accentTertiary = lazy(LazyThreadSafetyMode.NONE) {
        getColor(ControlColors.Instance.fillMuted, isDark)
    }
    private val accentQuaternary = lazy(LazyThreadSafetyMode.NONE) {
        getColor(ControlColors.Instance.fillAccent, isDark)
    }
    private val accentQuinary = lazy(LazyThreadSafetyMode.NONE) {
        getColor(ControlColors.Instance.fillDeep, isDark)
    }

    /**
     * The lazy accents are left out because they follow from isDark and are never part of
     * identity.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccentColors) return false

        if (redDark != other.redDark) return false
        return isDark == other.isDark
    }

    override fun hashCode(): Int {
        var result = redDark.hashCode()
        result = 31 * result + isDark.hashCode()
        return result
    }

    override fun toString(): String {
        return "AccentColors(redDark=$redDark, isDark=$isDark)"
    }
}
