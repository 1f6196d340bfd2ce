/*
 * Stores a bullet together with its indentation level and start position, giving value equality
 * and hashing over all three fields.
 */
package html.list

/**
 * A bullet together with its indentation level and start position.
 */
class BulletSpanWithLevel(
    val bullet: b1.i_2,
    val indentationLevel: Int,
    val start: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BulletSpanWithLevel) return false

        if (bullet != other.bullet) return false
        if (indentationLevel != other.indentationLevel) return false
        if (start != other.start) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the three fields together with the multiply-by-31 scheme, so instances that
        // compare equal always hash alike.
        var result = bullet.hashCode()
        result = 31 * result + indentationLevel
        result = 31 * result + start
        return result
    }

    override fun toString(): String {
        return "BulletSpanWithLevel(bullet=$bullet, indentationLevel=$indentationLevel, start=$start)"
    }


}
