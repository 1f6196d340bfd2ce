/*
 * Model of the preference-setting payload: the tabs to show, the most preference and refusal tags
 * a user may select, and the user's current tags, which may be null. Each Tab carries a string id,
 * either one of two fixed ids or any other id held by Others.
 */
package com.netease.huajia.products.model

import adapters.Identifiable2
import com.netease.huajia.tag.model.Tag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductPreferenceSettingConfig(
   @Json(name = "show_tabs")
   val showTabsRaw:List<Tab>,
   @Json(name = "prefer_label_max")
   val preferenceTagsSelectableCountMax:Int,
   @Json(name = "refuse_label_max")
   val refusalTagsSelectableCountMax:Int,
   @Json(name = "user_prefer_labels")
   val initPreferenceTags:List<Tag>?,
   @Json(name = "user_refuse_labels")
   val initRefusalTags:List<Tag>?,
) {
   /**
    * Preference and Refusal are singletons, so checks against them use identity; Others is a data
    * class, so two Others with the same id are equal.
    */
   sealed class Tab(override val id:String):Identifiable2<String> {
      object Preference:Tab("prefer_labels")

      object Refusal:Tab("refuse_labels")

      data class Others(override val id:String):Tab(id)
   }

   // Only the preference and refusal tabs; any other tab id is left out
   val visibleTabs get() = showTabsRaw.filter { it !is Tab.Others }
}
