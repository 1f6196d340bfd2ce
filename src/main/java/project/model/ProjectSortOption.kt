/*
 * Sort orders, each with a string id from "1" to "5" and a Chinese display name.
 */
package project.model

import app.build.Identifiable2

enum class ProjectSortOption(
    override val id: String,
    val showName: String
): Identifiable2<String> {
    APPLY_NEWEST(
        "1", "最新应征"
    ),
    APPLY_OLDEST(
        "2", "最早应征"
    ),
    REVIEW_HIGHEST(
        "3", "评价最高"
    ),
    SALARY_LOWEST(
        "4", "稿酬最低"
    ),
    ARTIST_LEVEL_HIGHEST(
        "5", "等级最高"
    );
}
