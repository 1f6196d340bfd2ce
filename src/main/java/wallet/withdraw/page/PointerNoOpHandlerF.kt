/*
 * Another pointer input event handler whose invoke is empty, so pointer events get no response.
 */
package wallet.withdraw.page

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal val pointerNoOpHandlerF = object : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {}
}
