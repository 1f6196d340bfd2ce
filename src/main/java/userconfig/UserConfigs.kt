package userconfig

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The signed-in user's switches for the chat's file and draw-draft messages (written from their caller, the
 * chat view model's menu: an entry shows only on an explicit true), set from the user's permissions as they load
 * (`UserRepository.getUserPermission`).
 */
object UserConfigs {
    val fileMessageEnabled = MutableStateFlow(AtomicReference<Boolean?>(null))
    val drawMessageEnabled = MutableStateFlow(AtomicReference<Boolean?>(null))
}
