/*
 * Comparing b's size to a's reverses the natural order, so a group of 5 tasks sorts before a group
 * of 3.
 */
package com.netease.huajia.translation.utils

import com.netease.huajia.translation.utils.TranslationRepo.Impl
import i18n.language.LanguageOption

/**
 * 按组内任务数从多到少排序
 */
internal class TaskGroupComparator : Comparator<Map.Entry<LanguageOption, List<Impl.Task>>> {
    override fun compare(
        a: Map.Entry<LanguageOption, List<Impl.Task>>,
        b: Map.Entry<LanguageOption, List<Impl.Task>>
    ): Int {
        return b.value.size.compareTo(a.value.size)
    }

}
