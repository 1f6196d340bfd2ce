/*
 * States for whose turn it is to act, each with a fixed integer id through Identifiable2.
 */
package app.status3

import app.build.Identifiable2

enum class ActionState(id: Int): Identifiable2<Int> {
    /**
     * 等待本人操作
     */
    WAIT_FOR_MY_ACTION(1),
    /**
     * 等待对方操作
     */
    WAIT_FOR_OPPOSITE_ACTION(2),
    /**
     * 其他
     */
    OTHER_ACTION(3)
    ;

    override val id = id

}
