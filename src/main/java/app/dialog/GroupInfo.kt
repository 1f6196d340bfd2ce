/*
 * Holds a titled group of options, where the title is either literal text or a string resource.
 * Both forms are wrapped in TextValue and become a String only through resolve, inside
 * composition.
 */
package app.dialog

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

data class GroupInfo(
        val id: String,
        val title: TextValue,
        val items: List<Option>
) {
        constructor(id: String, title: String, items: List<Option>) : this(id, TextValue.Raw(title), items)

        constructor(id: String, @StringRes titleRes: Int, items: List<Option>) : this(id, TextValue.Res(titleRes), items)

        sealed class TextValue {
                data class Raw(val text: String) : TextValue()
                data class Res(@StringRes val resId: Int) : TextValue()

                @Composable
                fun resolve(): String {
                        /**
                         * This must run during composition, because stringResource reads the
                         * current resources.
                         */
                        return when (this) {
                                is Raw -> text
                                is Res -> stringResource(resId)
                        }
                }
        }

        data class Option(val id: String?, val name: String)
}
