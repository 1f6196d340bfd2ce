package app.status2

import app.build.Identifiable2

/**
 * VIP等级
 */
enum class VipLevel(override val id: Int) : Identifiable2<Int> {

    /** VIP */
    VIP(1),

}
