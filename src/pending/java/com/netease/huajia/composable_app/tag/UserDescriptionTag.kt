/*
 * Renders a Tag composable under AppTheme from inside an Android View, driven by Compose states
 * for an icon id, a title and a background colour. Setters write those states. Content reads them
 * through the getters during composition, so each write recomposes the tag. The no-argument
 * constructor passes the superclass a null cast to Context by uncheckedNull.
 */
package com.netease.huajia.composable_app.tag

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.AbstractComposeView
import com.netease.huajia.tag.model.Tag
import app.theme.AppTheme

class UserDescriptionTag protected constructor() : AbstractComposeView(uncheckedNull<Context>(), null) {

    /**
     * All three states are created at construction and are read with !!, so each holds a
     * MutableState before Content or any accessor runs.
     */
    private var iconId: MutableState<Int?>? = mutableStateOf(null)

    private var title: MutableState<String>? = mutableStateOf("")

    /**
     * Transparent until set, so by default the tag shows no background colour.
     */
    private var backgroundColor: MutableState<Color>? = mutableStateOf(Color.Transparent)

    @Composable
    override fun Content() {
        AppTheme {
            Tag(getIconId(), getTitle(), getBackgroundColor())
        }
    }

    /**
     * Called from Content, so reading the state here during composition subscribes the tag to
     * later changes.
     */
    fun getIconId(): Int? {
        return iconId!!.value
    }

    fun setIconId(value: Int?) {
        iconId!!.value = value
    }

    fun getTitle(): String {
        return title!!.value
    }

    fun setTitle(value: String) {
        title!!.value = value
    }

    fun getBackgroundColor(): Color {
        return backgroundColor!!.value
    }

    fun setBackgroundColor(value: Color) {
        backgroundColor!!.value = value
    }

}

// 以 null 作為 Context 傳給父類建構子
@Suppress("UNCHECKED_CAST")
private fun <T> uncheckedNull(): T = null as T
