package options

/** An edit option of the watermark tool (EditOptionAdapter): its icon and name, and whether it is the one picked. */
data class EditOption(val iconRes: Int, val text: String, var isSelected: Boolean = false)
