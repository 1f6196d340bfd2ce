package invite

import app.config2.ConfigKeyValueStore
import app.preference.StringPreference
import store.KeyValueStore
import store.StoreProvider

/**
 * The recommend dialog's kept choice: the recommendation tip whose banner the user closed, so that tip's banner stays
 * closed (written from its caller, invite/ui/RecommendArtistDialog; no file held it).
 */
object ProjectInviteSettings : StoreProvider {
    override val store: KeyValueStore = ConfigKeyValueStore

    var ignoredKeyword: String? by StringPreference("project_invite.recommend.ignored_keyword")
}
