package com.netease.huajia.im_chat_detail.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import notice.NoticeRepository

/** The chat's notice bar (no file held it; written from its one call): the notices `NoticeRepository` holds. */
@Composable
internal fun NoticeBar() {
    val notices by NoticeRepository.notices().collectAsState()
    Column(Modifier.fillMaxWidth()) {
        notices.forEach { Text(it, Modifier.padding(horizontal = 12.dp, vertical = 4.dp)) }
    }
}
