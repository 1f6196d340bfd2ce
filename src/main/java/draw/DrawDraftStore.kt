/*
 * Keeps drawing state in config fields and boolean preferences: the draft list, pinned colour
 * group, recent colours, selected brush, eraser and colour, and guide flags. Each draft or
 * recent-colour edit reads the stored list, builds a new list and writes it back. It then passes
 * the re-read value to an optional callback. Only one callback of each kind is held, a new one
 * replaces the old, and null stops notifications.
 */
package draw

import app.cache.user.UserConfigField
import app.config2.ConfigKeyValueStore
import app.preference.BooleanPreference
import com.netease.huajia.draw_base.model.DrawDraft
import com.netease.huajia.draw_base.model.DrawDraftData
import store.KeyValueStore
import store.StoreProvider

object DrawDraftStore : StoreProvider {

    override val store: KeyValueStore = ConfigKeyValueStore

    // 草稿箱
    private val draftDataState by lazy {
        UserConfigField<DrawDraftData>("draw.draft.data", DrawDraftData::class.java, false, false, false, false, null, ".", this)
    }

    /**
     * Null when no draft data has been stored. The helpers below fall back to an empty list, null
     * or false.
     */
    val drafts: List<DrawDraft>?
        get() = draftDataState.getValue()?.drawDraftList

    /**
     * The single draft-change listener, overwritten by setDraftsCallback.
     */
    private var draftsCallback: ((List<DrawDraft>) -> Unit)? = null

    fun setDraftsCallback(callback: ((List<DrawDraft>) -> Unit)?) {
        this.draftsCallback = callback
    }

    // 记录置顶颜色组id
    val pinColorGroupId by lazy {
        UserConfigField<Int?>("draw.pin.color.group.id", Int::class.javaObjectType, false, false, false, false, null, ".", this)
    }

    // 最近使用的颜色
    val recentColors by lazy {
        UserConfigField<List<Int>>("draw.recent.use.colors", List::class.java, false, false, false, false, null, ".", this)
    }

    private var recentColorsCallback: ((List<Int>) -> Unit)? = null

    fun setRecentColorsCallback(callback: ((List<Int>) -> Unit)?) {
        this.recentColorsCallback = callback
    }

    // 画笔配置
    val selectBrushId by lazy {
        UserConfigField<String>("draw.select.brush.id", String::class.java, false, false, false, false, null, ".", this)
    }

    val selectEraserBrushId by lazy {
        UserConfigField<String>("draw.select.eraser.brush.id", String::class.java, false, false, false, false, null, ".", this)
    }

    val selectBrushColor by lazy {
        UserConfigField<Int>("draw.select.brush.color", Int::class.javaObjectType, false, false, false, false, null, ".", this)
    }

    // 引导
    var guideShown by BooleanPreference("draw.guide.shown", false)

    var layerGuideShown by BooleanPreference("draw.layer.guide.shown", false)

    var layerItemGuideShown by BooleanPreference("draw.layer.item.guide.shown", false)

    var salixleafSolid by BooleanPreference("draw.salixleaf.solid", true)

    /**
     * Puts the new draft ahead of the existing ones, so the list runs newest first. There is no id
     * check, so adding an existing id leaves two entries.
     */
    fun addDraft(drawDraft: DrawDraft) {
        val list = ArrayList<DrawDraft>()
        list.add(drawDraft)
        list.addAll(drafts.orEmpty())
        draftDataState.setValue(DrawDraftData(list))
        // Notifies with the value read back from the field, not the local list.
        draftsCallback?.invoke(draftDataState.getValue()?.drawDraftList.orEmpty())
    }

    /**
     * Moves the colour to the front, drops any earlier copy and keeps at most 18 entries. For
     * example, with 18 stored colours and a new one, the new colour goes to index 0 and the last
     * one is removed. If the colour is already present, the list is only reordered.
     */
    fun addRecentColor(color: Int) {
        val oldRecentColorList = ArrayList<Int>()
        oldRecentColorList.addAll(recentColors.getValue().orEmpty())
        oldRecentColorList.remove(color)
        oldRecentColorList.add(0, color)
        while (oldRecentColorList.size > 18) {
            oldRecentColorList.removeLast()
        }
        recentColors.setValue(oldRecentColorList)
        recentColorsCallback?.invoke(recentColors.getValue().orEmpty())
    }

    /**
     * Each matching draft is replaced by a new DrawDraft built from just the id and name, and
     * every draft keeps its position. An unknown id still rewrites the list and notifies.
     */
    fun renameDraft(id: String, name: String) {
        val oldList = draftDataState.getValue()?.drawDraftList.orEmpty()
        val list = ArrayList<DrawDraft>()
        oldList.forEach {
            if (it.id == id) {
                list.add(DrawDraft(id, name))
            } else {
                list.add(it)
            }
        }
        draftDataState.setValue(DrawDraftData(list))
        draftsCallback?.invoke(draftDataState.getValue()?.drawDraftList.orEmpty())
    }

    fun removeDraft(id: String) {
        val oldList = draftDataState.getValue()?.drawDraftList.orEmpty()
        val list = ArrayList<DrawDraft>(oldList)
        // Removes every draft with this id, not just the first.
        list.removeAll {
            matchesDraftId(id, it)
        }
        draftDataState.setValue(DrawDraftData(list))
        draftsCallback?.invoke(draftDataState.getValue()?.drawDraftList.orEmpty())
    }

    /**
     * Null when nothing matches or no drafts are stored.
     */
    fun findDraftName(id: String): String? {
        return drafts?.find { matchesDraftId(id, it) }?.name
    }

    fun hasDraft(draftId: String): Boolean {
        return drafts?.any { matchesDraftId(draftId, it) } ?: false
    }

    private fun matchesDraftId(id: String, draft: DrawDraft): Boolean {
        return draft.id == id
    }

}
