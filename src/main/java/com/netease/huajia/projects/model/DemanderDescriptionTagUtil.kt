/*
 * Tells whether a nullable tag list holds only tags whose id is Value.
 */
package com.netease.huajia.projects.model

import com.netease.huajia.projects.model.DemanderDescriptionTag.DemanderDescriptionTagId

fun List<DemanderDescriptionTag>?.isOnlyValueTags(): Boolean {
    // A null list counts as only-Value, the same as an empty one.
    this ?: return true
    return this
        .filter {
            // This when is exhaustive, so any new id subtype must be classed here before this
            // compiles.
            when (it.id) {
                is DemanderDescriptionTagId.Value -> false
                is DemanderDescriptionTagId.FirstCreate,
                is DemanderDescriptionTagId.Fans,
                is DemanderDescriptionTagId.RealName,
                is DemanderDescriptionTagId.CooperationCount,
                -> true
            }
        }
        .isEmpty()
}
