package landefen.ui.smallcard

import androidx.lifecycle.ViewModel
import com.netease.huajia.model.CustomNotificationUnreadCount
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The home screen's unread counts of custom notifications (comments, likes, mentions, system and
 * project messages); null until counts are known.
 */
class MessageViewModel : ViewModel() {
    val customNotificationUnreadCount = MutableStateFlow<CustomNotificationUnreadCount?>(null)
}
