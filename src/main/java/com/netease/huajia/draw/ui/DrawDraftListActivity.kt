package com.netease.huajia.draw.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.alert.AlertActivity
import app.colorpicker.DraftListAdapter
import app.device.dpToPx
import app.route.DrawLauncher
import com.netease.huajia.R
import com.netease.huajia.draw_base.model.DrawDraft
import draw.DrawDraftStore
import draw.vm.DrawDraftListViewModel
import kotlinx.coroutines.launch

/**
 * The paint drafts (草稿箱) that MINE's painting entry opens by name through DrawLauncher; no file
 * of the tree holds it. Lists the drafts DrawDraftStore keeps through the list's view model, opens
 * one in the draw screen, starts a new one of a chosen size, and renames, saves to the album or
 * deletes one from its more menu.
 */
class DrawDraftListActivity : AlertActivity() {

    private lateinit var adapter: DraftListAdapter

    private val viewModel: DrawDraftListViewModel by ViewModelLazy(
        DrawDraftListViewModel::class,
        DrawDraftListViewModelStore(this),
        DrawDraftListViewModelFactory(this),
        DrawDraftListCreationExtras(null, this),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A rename sheet the system brought back has lost its callback, so it is given again.
        (supportFragmentManager.findFragmentByTag("rename") as? RenameDialogFragment)?.let { sheet ->
            val id = sheet.requireArguments().getString("draft_id")!!
            sheet.setOnConfirm { name -> viewModel.renameDraft(this, id, name) }
        }
        setContentView(R.layout.activity_draw_draft_list)
        adapter = DraftListAdapter(
            viewModel.loadDrafts(),
            onItemClick = { DrawLauncher.launchDraw(this, DrawLauncher.DrawArgs(draftId = it.id)) },
            onMoreClick = { showDraftMenu(it) },
            onSelectCountChangeCallback = { _, _ -> },
        )
        findViewById<RecyclerView>(R.id.recyclerView)!!.apply {
            layoutManager = GridLayoutManager(this@DrawDraftListActivity, SPAN_COUNT)
            addItemDecoration(DrawDraftListSpacingDecoration(SPAN_COUNT, 12.dpToPx(this@DrawDraftListActivity), this@DrawDraftListActivity))
            adapter = this@DrawDraftListActivity.adapter
        }
        // The store hands back its list after every change, so a deleted or renamed draft shows so.
        viewModel.observeDrafts { adapter.replaceDrafts(it) }
        findViewById<View>(R.id.draw_draft_new)!!.setOnClickListener { chooseNewDraftSize() }
        lifecycleScope.launch { viewModel.uiEvents.collect(DrawDraftListUiEventCollector(this@DrawDraftListActivity)) }
    }

    private fun chooseNewDraftSize() {
        ChooseDrawSizeDialog.newInstance { width, height, dpi ->
            DrawLauncher.launchDraw(this, DrawLauncher.DrawArgs(newDrawArgs = DrawLauncher.NewDrawArgs(width, height, dpi)))
        }.show(supportFragmentManager, "choose_size")
    }

    override fun onDestroy() {
        DrawDraftStore.setDraftsCallback(null)
        super.onDestroy()
    }

    private fun showDraftMenu(draft: DrawDraft) {
        MenuDialogFragment.newInstance(
            listOf(
                MenuDialogFragment.MenuItem(getString(R.string.draw_draft_rename)) { renameDraft(draft.id) },
                MenuDialogFragment.MenuItem(getString(R.string.draw_draft_save_album)) {
                    viewModel.exportPngToAlbum(this, listOf(draft.id))
                },
                MenuDialogFragment.MenuItem(getString(R.string.draw_draft_delete)) { viewModel.deleteDraft(this, draft.id) },
            )
        ).show(supportFragmentManager, "draft_menu")
    }

    private fun renameDraft(id: String) {
        RenameDialogFragment.newInstance(id) { name -> viewModel.renameDraft(this, id, name) }
            .show(supportFragmentManager, "rename")
    }

    companion object {
        private const val SPAN_COUNT = 3
    }
}
