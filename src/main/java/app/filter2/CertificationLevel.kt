/*
 * Certification levels with integer ids, ALL being 0.
 */
package app.filter2

import app.build.Identifiable2

enum class CertificationLevel(override val id: Int) : Identifiable2<Int>{
    ALL(0), CERTIFIED(1), NOVICE(2), CANDIDATE(3);
}
