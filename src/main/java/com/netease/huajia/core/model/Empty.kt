/*
 * Carries no data; stands for a JSON object whose members are ignored.
 */
package com.netease.huajia.core.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Empty
