package app.norvomex.title

import color.ColorParser
import com.netease.huajia.physical_base.model.GoodsSaleDesc
import androidx.compose.ui.graphics.Color

/** 售卖描述标题的颜色，由 [ColorParser] 解析得到。 */
fun GoodsSaleDesc.titleColor(): Color? = ColorParser.parse(titleColorHex)
