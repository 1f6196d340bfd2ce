package com.netease.huajia.draw.ui

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.alert.AlertActivity
import app.colorpicker.DraftListAdapter
import app.device.dpToPx
import app.route.DrawLauncher
import com.netease.huajia.R
import com.netease.huajia.draw_base.model.DrawDraft
import draft2.DraftStorage
import draw.DrawDraftStore

/**
 * The paint drafts (草稿箱) that MINE's painting entry opens by name through DrawLauncher; no file
 * of the tree holds it. Lists the drafts DrawDraftStore keeps, opens one in the draw screen, and
 * deletes one from its more menu as the list's view model does: the store entry first, then the
 * draft's files.
 */
class DrawDraftListActivity : AlertActivity() {

    private lateinit var adapter: DraftListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_draw_draft_list)
        adapter = DraftListAdapter(
            DrawDraftStore.drafts.orEmpty(),
            onItemClick = { DrawLauncher.launchDraw(this, DrawLauncher.DrawArgs(draftId = it.id)) },
            onMoreClick = { showDraftMenu(it) },
            onSelectCountChangeCallback = { _, _ -> },
        )
        findViewById<RecyclerView>(R.id.recyclerView)!!.apply {
            layoutManager = GridLayoutManager(this@DrawDraftListActivity, SPAN_COUNT)
            addItemDecoration(DrawDraftListSpacingDecoration(SPAN_COUNT, 12.dpToPx(this@DrawDraftListActivity), this@DrawDraftListActivity))
            adapter = this@DrawDraftListActivity.adapter
        }
        // The store hands back its list after every change, so a deleted draft leaves the grid.
        DrawDraftStore.setDraftsCallback { adapter.replaceDrafts(it) }
    }

    override fun onDestroy() {
        DrawDraftStore.setDraftsCallback(null)
        super.onDestroy()
    }

    private fun showDraftMenu(draft: DrawDraft) {
        MenuDialogFragment.newInstance(
            listOf(MenuDialogFragment.MenuItem(getString(R.string.draw_draft_delete)) { deleteDraft(draft.id) })
        ).show(supportFragmentManager, "draft_menu")
    }

    private fun deleteDraft(id: String) {
        DrawDraftStore.removeDraft(id)
        DraftStorage(this, id).draftDir?.deleteRecursively()
    }

    companion object {
        private const val SPAN_COUNT = 3
    }
}
