/*
 * Two run states for counting mode, each with a fixed integer id.
 */
package ui.countingmode

import app.build.Identifiable2

/**
 * 计数模式运行状态
 */
enum class CountingMode(override val id: Int) : Identifiable2<Int> {
    COUNTING(0),
    PAUSED(1),
}
