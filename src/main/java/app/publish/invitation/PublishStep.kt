/*
 * Steps of the publishing form, each exposing its number as id and a display title.
 */
package app.publish.invitation

import app.build.Identifiable2

enum class PublishStep(private val stepId: Int, val title: String) : Identifiable2<Int> {

    STEP_BASIC_INFO(1, "填写基本要求"),
    STEP_DEMAND_DESCRIPTION(2, "完善需求描述"),
    STEP_CONFIRM_PUBLISH(3, "确认并发布"),

    /**
     * Shares id 3 with STEP_CONFIRM_PUBLISH, so ids are not unique across entries.
     */
    STEP_INVITATION(3, "确认邀请信息");

    override val id: Int
        get() = stepId
}
