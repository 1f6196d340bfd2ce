package app.projects

import android.os.Parcelable
import com.netease.huajia.filter.model.CommonFilterOption
import kotlinx.parcelize.Parcelize

/**
 * 项目筛选器的选中项集合
 *
 * @param viewRanges 可视范围的选中项
 */
@Parcelize
data class ProjectsFilterSelectedData(
    val viewRanges: List<CommonFilterOption> = emptyList(),
) : Parcelable
