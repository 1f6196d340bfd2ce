/*
 * Exposes six label strings as top-level lazy values, each read from app resources through
 * AppContext on first access. The read runs once per value and is cached afterwards. Later
 * accesses therefore keep the first result even if resources would now resolve differently, for
 * example after a configuration change.
 */
package app.strings2

import com.netease.huajia.R
import app.util2.AppContext

/**
 * No resource lookup happens until this value is first read.
 */
val labelSixth: String by lazy {
    loadLabelSixth()
}

val labelFifth: String by lazy {
    loadLabelFifth()
}

val labelFourth: String by lazy {
    loadLabelFourth()
}

val labelThird: String by lazy {
    loadLabelThird()
}

val labelSecond: String by lazy {
    loadLabelSecond()
}

val labelFirst: String by lazy {
    loadLabelFirst()
}

private fun loadLabelFirst(): String {
    return AppContext.appContext.resources.getString(R.string.label_first)
}

private fun loadLabelSecond(): String {
    return AppContext.appContext.resources.getString(R.string.label_second)
}

private fun loadLabelThird(): String {
    return AppContext.appContext.resources.getString(R.string.label_third)
}

private fun loadLabelFourth(): String {
    return AppContext.appContext.resources.getString(R.string.label_fourth)
}

private fun loadLabelSixth(): String {
    return AppContext.appContext.resources.getString(R.string.label_sixth)
}

private fun loadLabelFifth(): String {
    return AppContext.appContext.resources.getString(R.string.label_fifth)
}
