package filter.select

import customFilter.SideTabItem

/** The text of the side tab with [id], empty when none has it. */
fun List<SideTabItem>.findSideTabTitle(id: String): String = firstOrNull { it.id == id }?.tabText.orEmpty()
