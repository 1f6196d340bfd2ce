/*
 * Describes the create-project configuration response, which Moshi maps from snake_case JSON keys
 * onto the data class properties, and offers a filter that flattens selected intellectual-property
 * configs and their selected child items into one ordered list.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated adapter requires every non-null key that has no default, so a response missing one
 * of them fails to parse, while the two nullable fields may be absent.
 */
@JsonClass(generateAdapter = true)
data class CreateProjectConfigResp(
    @Json(name = "personal_project_price") val personalPrice: List<CreateProjectConfig>,
    @Json(name = "personal_project_use_status") val personalCrop: List<CreateProjectConfig>,
    @Json(name = "contact_type") val vipContact: List<CreateProjectConfig>,
    @Json(name = "ip_config_data") val intellectualPropertyConfigs: IntellectualPropertyConfigs? = null,
    @Json(name = "project_max_date") val maxDeadlineDays: Int? = null,
    @Json(name = "agency_project_description") val agencyProjectConfig: AgencyProjectConfig,
    @Json(name = "project_price") val bizPrices: List<CreateProjectConfig>,
    @Json(name = "plan") val bizStages: List<BusinessStagesType>,
    @Json(name = "corp_type") val bizIndustries: List<CreateProjectConfig>,
    @Json(name = "work_style") val bizStyles: List<CreateProjectConfig>,
    @Json(name = "work_color") val bizColorSpaces: List<CreateProjectConfig>,
    @Json(name = "work_size") val bizResolutions: List<CreateProjectConfig>,
    @Json(name = "work_type") val bizFileFormats: List<CreateProjectConfig>,
    @Json(name = "artist_tag") val bizArtistRequirements: List<CreateProjectConfig>,
    @Json(name = "project_work_status") val confidentialityLevels: List<CreateProjectConfig>,
    @Json(name = "project_use_status") val projectApplications: List<ProjectApplications>,
    @Json(name = "pay_rate") val payRate: PayRate,
) {
    companion object {
        // Keeps each config whose id was queried, followed by its queried child items.
        fun List<IntellectualPropertyConfig>.filterConfigsByIds(queryConfigIds: List<String>): List<IntellectualPropertyConfig> {
            return buildList {
                // The named receiver is needed because a plain this inside buildList is the list
                // being built.
                val configs = this@filterConfigsByIds
                configs.forEach {
                    // A child is only reached through a queried parent: ids a and a1 against
                    // config a with items a1 and a2 give a, a1, but a1 alone gives an empty list.
                    if (it.id in queryConfigIds) {
                        add(it)
                        addAll(
                            it.items?.filter { item ->
                                item.id in queryConfigIds
                            }.orEmpty()
                        )
                    }
                }
            }
        }
    }
}
