/*
 * Runs a post-editing screen where the user writes text with @-mentions and #topics#, attaches up
 * to nine images or one exported drawing draft, and submits it through PostEditViewModel. onCreate
 * fills the editor from PostEditor.Args read from the "_arg" intent extra. That is either a fresh
 * start from a topic, image or drawDraft, or an existing post's text, markups and network media.
 * The selected-media LiveData on the view model is the shared state: pickers, the image viewer
 * result, deletion, reordering and draft export each build a new list and pass it to q, and its
 * observer recomputes whether publishing is enabled. Submit, draft export and topic loading report
 * Resource values whose LOADING, SUCCESS and ERROR status drives the loading indicator, toasts and
 * view changes.
 */
package com.netease.huajia.ui.post.edit

import app.dialog.BasicAlertDialogFragment
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import args.FollowingSearchResult
import args.FollowingSearchType
import app.ui.base.BaseActivity
import app.ui.binding.RuleEditBinding
import com.netease.huajia.draw_base.model.DrawDraft
import com.netease.huajia.model.PostTopic
import com.netease.huajia.ui.views.RuleEditTextView
import app.repository2.ConfigRepository
import counter.TextCounter
import app.share.ConfirmDialog
import ui.util.dpToPx
import app.event.CommonEvent
import app.media3.FileType
import app.imageloader.ImageLoader
import imagegrid.EditableImageGrid
import java.io.File
import kotlinx.coroutines.launch
import main.R
import app.media2.LocalMedia
import app.media2.MediaSelection
import org.greenrobot.eventbus.EventBus
import app.media.picker.AppMediaPicker
import audit.PostKind
import remote.FeatureConfig
import resource.Resource
import resource.Status
import route.EditableImageViewer
import route.FollowingSearch
import route.PostEditor
import composable.dialog.PhotoPickingMethodSelectorDialog
import post.settings.PostSettings
import app.theme.AppTheme
import app.common.showToast
import toast.showToastMessage
import app.topic.TopicAdapter
import media.download.FileUploadUtil
import util.hide
import viewext.onClick
import viewext.show
import app.watermark.PickImageWatermarkSettings
import common.R as CommonR
import res.R as ResR

class PostEditActivity : BaseActivity() {
    /**
     * Assigned first thing in onCreate; every other method reads views through it, so none may run
     * before that.
     */
    private lateinit var viewBinding: RuleEditBinding
    private val viewModel: PostEditViewModel by viewModels()
    /**
     * Both launchers are registered in onCreate, because AndroidX only allows
     * registerForActivityResult before the activity reaches STARTED.
     */
    private lateinit var imageViewerLauncher: ActivityResultLauncher<EditableImageViewer.Args>
    private lateinit var followingSearchLauncher: ActivityResultLauncher<FollowingSearchType>

    // True when the friend search was opened by typing "@" in the input
    private var isFollowingSearch: Boolean = false
    /**
     * When true, back leaves at once. updatePublishEnabled keeps it equal to the inverse of the
     * publish button's enabled state, so any text or media makes back ask for confirmation first.
     */
    private var exitConfirmed = true
    /**
     * Created in initView; onTopicsState writes to it, so observeViewModel must run after initView
     * or the lateinit read would throw.
     */
    private lateinit var mTopicAdapter: TopicAdapter

    /**
     * The exit animation runs after every close path, including the finish call on a successful
     * publish.
     */
    override fun finish() {
        super.finish()
        applyExitAnimation()
    }

    /**
     * Built lazily with this activity as host; onCreate calls register on it, and every picked
     * batch is routed to onMediaPicked.
     */
    private val mediaPicker: AppMediaPicker by lazy {
        AppMediaPicker(this, onSelect = { onMediaPicked(it) })
    }

    /**
     * Acts as both contract and callback for imageViewerLauncher. A null result or a null current
     * list leaves state untouched. The list is read before clearDrawDraft empties the selection,
     * so applyResult still merges against the pre-clear items.
     */
    private val mediaResultCallback by lazy {
        object : EditableImageViewer.Contract() {
            override fun onActivityResult(result: EditableImageViewer.Result?) {
                if (result != null) {
                    val list = viewModel.getSelectedMedia().value
                    if (list != null) {
                        if (result.items.isEmpty()) {
                            clearDrawDraft()
                        }
                        viewModel.getSelectedMedia().q(EditableImageViewer.applyResult(list, result))
                    }
                }
            }
        }
    }

    private val atFriendCallback by lazy {
        object : FollowingSearch.Contract() {
            override fun onActivityResult(result: FollowingSearchResult?) {
                val name = result?.name ?: return
                viewBinding.inputContent.applyRuleSpan(
                    ruleText = RuleEditTextView.RuleText(text = name, start = "@", end = " "),
                    append = isFollowingSearch
                )
            }
        }
    }

    /**
     * Read once on first access. The !! throws if the extra is absent, and the cast throws if it
     * holds another Parcelable type.
     */
    private val draftArgs: PostEditor.Args by lazy {
        intent.getParcelableExtra<Parcelable>("_arg")!! as PostEditor.Args
    }

    override fun onBackPressed() {
        if (exitConfirmed) {
            super.onBackPressed()
        } else {
            // The save-draft wording is chosen only while a draw draft file path is set on the
            // view model.
            val content =
                getString(if (viewModel.getDrawDraftFilePath() != null) R.string.topic_edit_content_draw_save else R.string.topic_edit_content)
            val confirm = getString(R.string.topic_edit_confirm)
            ConfirmDialog(
                activity = this,
                content = content,
                positive = confirm,
                onConfirm = {
                    exitAfterConfirm()
                }
            ).show()
        }
    }

    /**
     * Launchers and picker registration come before initView and observeViewModel so clicks and
     * observers never reach an unregistered launcher. The supported-file-type fetch is launched
     * without waiting, so setup continues at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = RuleEditBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        imageViewerLauncher = registerForActivityResult(mediaResultCallback, mediaResultCallback)
        followingSearchLauncher = registerForActivityResult(atFriendCallback, atFriendCallback)
        mediaPicker.register(this)
        initView()
        observeViewModel()
        activityScope.launch {
            FileUploadUtil.fetchSupportFileTypes(PostEditViewModel.supportType34)
        }
        val args = draftArgs
        val topic = args.topic
        // A non-null topic marks a fresh post. An empty topic still takes this branch but adds no
        // span. For example, topic "" plus an image yields plain text and one local media item.
        if (topic != null) {
            if (topic.isNotEmpty()) {
                viewBinding.inputContent.applyRuleSpan(
                    ruleText = RuleEditTextView.RuleText(
                        text = topic, start = "#", end = "#"
                    ),
                    insertSpace = true
                )
            }
            // Replaces the selection outright with zero or one local media item.
            viewModel.getSelectedMedia().q(
                args.image?.let { listOf(MediaSelection(localMedia = it)) } ?: emptyList()
            )
            viewBinding.inputContent.requestFocus()
            val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(viewBinding.inputContent, InputMethodManager.SHOW_IMPLICIT)
            // In draw-draft mode the image grid is swapped for a single cover view. The cover
            // loads from args.image's path, or "" when there is no image.
            if (args.drawDraft != null) {
                viewBinding.photoList.hide()
                viewBinding.drawDraftCover.show()
                viewBinding.removeDrawDraft.show()
                ImageLoader.display(
                    data = args.image?.path ?: "",
                    imageView = viewBinding.drawDraftCover
                )
                viewModel.setDrawDraftFilePath(args.drawDraft?.path)
                // Watermarking is enabled only when both flags are exactly true; a null flag
                // counts as off.
                viewModel.setWatermarkEnabled(
                    FeatureConfig.postWatermark.get() == true && PostSettings.watermarkFlag.get() == true
                )
            }
        } else {
            // Editing an existing post: text, mention rules and network media are restored from
            // the arguments.
            val content = args.textWithMarkup
            if (content != null) {
                val text = content.text
                // Each markup range is clamped to the text. For example, with text "hi @amy ok"
                // and a markup of start 3 and len 5, the range gives "@amy ", which becomes a rule
                // with text "amy", start "@" and end " ". Only ranges longer than one character
                // that begin with "@" become rules; others are ignored.
                content.markups.forEach {
                    val insertText = content.text.substring(
                        it.start.coerceIn(0, text.length), (it.start + it.len).coerceIn(0, text.length)
                    )
                    if (insertText.length > 1) {
                        if (insertText.startsWith("@")) {
                            viewBinding.inputContent.atFriendRules.add(
                                RuleEditTextView.RuleText(
                                    text = insertText.substring(1, insertText.lastIndex),
                                    start = insertText.first().toString(),
                                    end = insertText.last().toString(),
                                )
                            )
                        }
                    }
                }
                // The rules are already registered when setText runs, so they are in place as the
                // text arrives.
                viewBinding.inputContent.setText(content.text)
            }
            viewModel.setContent(args.content)

            val medias = args.medias?.map {
                MediaSelection(networkMedia = it)
            } ?: emptyList()
            viewModel.getSelectedMedia().q(medias)
            // The type is matched by id. An unknown id gives null and is treated like an ordinary
            // post.
            val currentType = PostKind.values().firstOrNull {
                it.id == args.postType
            }
            if (currentType == PostKind.DRAW_DRAFT_PROCESS) {
                viewBinding.photoList.hide()
                viewBinding.drawDraftCover.show()
                viewBinding.removeDrawDraft.show()
                ImageLoader.display(
                    data = args.medias?.getOrNull(0)?.url,
                    imageView = viewBinding.drawDraftCover
                )
                // The draft id comes from the first media's extraInfo and stays null if any link
                // in that chain is missing.
                viewModel.setDraftId(
                    args.medias?.getOrNull(0)?.extraInfo?.draftId
                )
            }
        }
    }

    private fun initView() {
        // The 1000-character cap matches the maxCount given to TextCounter in ActionBar.
        viewBinding.inputContent.filters = arrayOf(InputFilter.LengthFilter(1000))
        // These two Compose states are shared by the text listener and the composables, so each
        // edit recomposes the counter and the topic tip.
        val counterState = mutableIntStateOf(0)
        val highlightState = mutableStateOf(false)
        viewBinding.inputContent.setListeners(
            textChanged = {
                updateTopicLimit(counterState, highlightState)
            }, atEvent = {
                isFollowingSearch = true
                followingSearchLauncher.launch(FollowingSearchType.AT)
            })
        mTopicAdapter = TopicAdapter {
            onTopicSelected(it)
        }
        viewBinding.topicList.apply {
            adapter = mTopicAdapter
            layoutManager = LinearLayoutManager(this@PostEditActivity, RecyclerView.HORIZONTAL, false)
            // Every item gets a 12dp left gap, and only the last gets a 12dp right gap. With three
            // items, position 2 satisfies position + 1 == itemCount and gets both.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
                ) {
                    val position = parent.m0(view)
                    outRect.left = 12.dpToPx(this@PostEditActivity)
                    parent.adapter?.let {
                        if (position + 1 == it.itemCount) {
                            outRect.right = 12.dpToPx(this@PostEditActivity)
                        }
                    }
                }
            })
        }
        viewBinding.photoList.setContent {
            AppTheme {
                PhotoListContent()
            }
        }
        viewBinding.bottomCompose.setContent {
            AppTheme {
                ActionBar(counterState)
            }
        }
        viewBinding.countView.setContent {
            AppTheme {
                CountInfo(highlightState)
            }
        }
        viewBinding.atFriend.onClick {
            openAtFriend()
        }
        viewBinding.topicButton.onClick(100L) {
            insertTopicSymbol()
        }
        viewBinding.back.onClick {
            onBackPressed()
        }
        viewBinding.publish.onClick {
            onPublishClicked()
        }
        viewBinding.removeDrawDraft.onClick {
            onRemoveDrawDraft()
        }
        // Tapping the draft cover opens the viewer at index 0 over the current selection, or over
        // an empty list when it is null.
        viewBinding.drawDraftCover.onClick {
            openImageViewer(viewModel.getSelectedMedia().value ?: emptyList(), 0)
        }
    }

    /**
     * updatePublishEnabled is also called directly so the button starts in the right state before
     * any LiveData delivery.
     */
    private fun observeViewModel() {
        viewModel.getSelectedMedia().observe(this) {
            updatePublishEnabled()
        }
        viewModel.getPostTopicList().observe(this) {
            onTopicsState(it)
        }
        updatePublishEnabled()
    }

    /**
     * A DRAW_DRAFT_PROCESS post needs at least one media item. Any other type needs media or text.
     * With no media and text "hello", the button is enabled for a normal post and disabled for a
     * draw-draft post.
     */
    private fun updatePublishEnabled() {
        val type = PostKind.values().firstOrNull { it.id == draftArgs.postType }
        val hasMedia = if (type == PostKind.DRAW_DRAFT_PROCESS) {
            viewModel.getSelectedMedia().value?.isNotEmpty() ?: false
        } else {
            !viewModel.getSelectedMedia().value.isNullOrEmpty()
                    || !viewBinding.inputContent.text.isNullOrEmpty()
        }
        viewBinding.publish.isEnabled = hasMedia
        exitConfirmed = !viewBinding.publish.isEnabled
    }

    /**
     * An empty batch changes nothing. The first item's watermark choice is saved as the picker
     * default for next time, and new items are appended after the existing ones.
     */
    private fun onMediaPicked(mediaManagements: List<MediaSelection>) {
        if (mediaManagements.isEmpty()) {
            return
        }
        mediaManagements.getOrNull(0)?.watermarkEnabled?.let {
            PickImageWatermarkSettings.enabled = it
        }
        val current = viewModel.getSelectedMedia().value ?: emptyList()
        val updated = mutableListOf<MediaSelection>()
        updated.addAll(current)
        updated.addAll(mediaManagements)
        viewModel.getSelectedMedia().q(updated)
        // The tip is shown only once
        if (PostSettings.dragTipFlag.get() != true) {
            val content = activityContext.getString(CommonR.string.drag_tip_content)
            val positive = activityContext.getString(ResR.string.ok)
            // The flag is set right after showing, so a null or false value is the only case that
            // shows the tip.
            val dialog = BasicAlertDialogFragment(
                title = "", content = content, positive = positive
            )
            dialog.show(supportFragmentManager)
            PostSettings.dragTipFlag.set(true)
        }
    }

    /**
     * Setting the flag first makes the re-entered onBackPressed take the super path instead of
     * showing the dialog again.
     */
    private fun exitAfterConfirm() {
        exitConfirmed = true
        onBackPressed()
    }

    private fun onTopicSelected(topic: PostTopic) {
        viewBinding.inputContent.applyRuleSpan(
            ruleText = RuleEditTextView.RuleText(
                text = topic.title, start = "#", end = "#"
            ), insertSpace = true
        )
    }

    /**
     * Each selection maps to one viewer item, with the network url and the local file either of
     * which may be null. Every item starts unchecked, and the index selects the first image shown.
     */
    private fun openImageViewer(medias: List<MediaSelection>, index: Int) {
        val items = medias.map {
            val path = it.localMedia?.path
            val file = if (path != null) File(path) else null
            EditableImageViewer.Item(
                EditableImageViewer.Image(url = it.networkMedia?.url, file = file, checked = false)
            )
        }
        imageViewerLauncher.launch(EditableImageViewer.Args(index, items))
    }

    /**
     * Taking a photo is offered unless the type is DRAW_DRAFT_PROCESS. The draft picker is offered
     * when the type is not POST and either it is DRAW_DRAFT_PROCESS or the drawDraftPost flag is
     * true. A null type with the flag off hides it.
     */
    private fun showPhotoPickingMethodSelector(postType: PostKind?, images: List<MediaSelection>) {
        val dialog = PhotoPickingMethodSelectorDialog(
            onTakePhoto = if (postType != PostKind.DRAW_DRAFT_PROCESS) ({ takePhoto() }) else null,
            onPickFromAlbum = { pickFromAlbum(postType, images) },
            onPickDrawDraft = if (postType != PostKind.POST && (postType == PostKind.DRAW_DRAFT_PROCESS || FeatureConfig.drawDraftPost.get() == true)) ({ showDrawDraftPicker() }) else null
        )
        dialog.show(supportFragmentManager)
    }

    private fun takePhoto() {
        mediaPicker.takePhoto(FileUploadUtil.getSupportFileTypes(PostEditViewModel.supportType34.code))
    }

    private fun pickFromAlbum(postType: PostKind?, images: List<MediaSelection>) {
        if (postType != PostKind.DRAW_DRAFT_PROCESS) {
            if (FeatureConfig.postWatermark.get() == true) {
                // The remaining capacity is what is left of nine, so with 4 already selected the
                // picker allows 5 more. This branch also shows the watermark toggle, preset from
                // the last saved choice.
                val maxCount = 9 - images.size
                val types = FileUploadUtil.getSupportFileTypes(PostEditViewModel.supportType34.code)
                val watermarkChecked = PickImageWatermarkSettings.enabled
                mediaPicker.pickMedia(
                    types = types,
                    maxCount = maxCount,
                    multiSelect = true,
                    watermarkVisible = true,
                    watermarkChecked = watermarkChecked,
                    showWatermarkHint = true
                )
            } else {
                val maxCount = 9 - images.size
                mediaPicker.pickMedia(
                    types = FileUploadUtil.getSupportFileTypes(PostEditViewModel.supportType34.code),
                    maxCount = maxCount,
                    multiSelect = true
                )
            }
        }
    }

    /**
     * A null size counts as 0, and any item at or above maxSize shows the oversize tip. Because
     * forEachIndexed is inline, return leaves onPublishClicked entirely, so nothing is submitted.
     */
    private fun onPublishClicked() {
        val medias = viewModel.getSelectedMedia().value ?: emptyList()
        medias.forEachIndexed { _, item ->
            val config = ConfigRepository.appConfig.data.postImageConfig
            if ((item.size ?: 0L) >= config.maxSize) {
                showToastMessage(this@PostEditActivity, config.oversizeTips)
                return
            }
        }
        val liveData = viewModel.submitPost(
            content = viewBinding.inputContent.text.toString(),
        )
        // The LiveData returned by submitPost is observed with this activity's lifecycle, and each
        // status is handled by onPublishResult.
        liveData.observe(this) { result ->
            onPublishResult(result)
        }
    }

    private fun onPublishResult(result: Resource<*>) {
        when (result.status) {
            Status.LOADING -> showLoading()

            Status.SUCCESS -> {
                // A CommonEvent is posted on the default EventBus before loading is dismissed and
                // the screen closes.
                EventBus.getDefault().post(CommonEvent(30))
                dismissLoading()
                showToastMessage(this, getString(R.string.upload_success))
                finish()
            }

            Status.ERROR -> {
                dismissLoading()
                showToast(this, result.message)
            }
        }
    }

    private fun onRemoveDrawDraft() {
        clearDrawDraft()
    }

    private fun showDrawDraftPicker() {
        // With watermarking available, the dialog shows a toggle initialised from the saved flag,
        // where null means off. Both branches end in uploadDrawDraft.
        if (FeatureConfig.postWatermark.get() == true) {
            PostDrawDraftSelectorDialog.show(
                fm = supportFragmentManager,
                watermarkVisible = true,
                initialWatermarkEnabled = PostSettings.watermarkFlag.get() ?: false,
                onSelect = ::applyDrawDraft
            )
        } else {
            PostDrawDraftSelectorDialog.show(
                fm = supportFragmentManager,
                onSelect = ::applyDrawDraftSelection
            )
        }
    }

    /**
     * A null selection, meaning nothing was chosen, is ignored.
     */
    private fun applyDrawDraftSelection(selection: DrawDraft?, watermark: Boolean) {
        if (selection == null) {
            return
        }
        uploadDrawDraft(selection, watermark)
    }

    private fun applyDrawDraft(selection: DrawDraft?, watermark: Boolean) {
        if (selection == null) {
            return
        }
        uploadDrawDraft(selection, watermark)
    }

    /**
     * The export result arrives as LiveData observed with the activity lifecycle. The same
     * watermark choice is passed on to the state handler so it can be stored on success.
     */
    private fun uploadDrawDraft(drawDraft: DrawDraft, addWatermark: Boolean) {
        val result = viewModel.exportDrawDraftProcess(
            context = this,
            selection = drawDraft,
            watermark = addWatermark
        )
        result.observe(this) {
            handleDraftUploadState(addWatermark, it)
        }
    }

    private fun handleDraftUploadState(
        addWatermark: Boolean, result: Resource<PostEditViewModel.DrawDraftProcessData>
    ) {
        when (result.status) {
            Status.LOADING -> {
                showLoading()
            }

            // The fixed topic span is added only when the text does not already contain it, so
            // repeated exports do not duplicate it. The keyboard is then requested for the input.
            Status.SUCCESS -> {
                dismissLoading()
                if (!viewBinding.inputContent.text.toString()
                        .contains("#画加涂鸦交流#")
                ) {
                    viewBinding.inputContent.applyRuleSpan(
                        ruleText = RuleEditTextView.RuleText(
                            text = "画加涂鸦交流", start = "#", end = "#"
                        ),
                        insertSpace = true
                    )
                }
                viewBinding.inputContent.requestFocus()
                val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.showSoftInput(viewBinding.inputContent, InputMethodManager.SHOW_IMPLICIT)
                val data = result.data
                // A success without data leaves the views and selection unchanged. Otherwise the
                // cover replaces the grid and the selection becomes a single PNG whose size is
                // read from the file; File.length gives 0 if the file is missing.
                if (data != null) {
                    viewBinding.photoList.hide()
                    viewBinding.drawDraftCover.show()
                    viewBinding.removeDrawDraft.show()
                    ImageLoader.display(data.imagePath, viewBinding.drawDraftCover)
                    viewModel.setDrawDraftFilePath(data.draftFilePath)
                    viewModel.setWatermarkEnabled(addWatermark)
                    val file = File(data.imagePath)
                    viewModel.getSelectedMedia().q(
                        arrayListOf(
                            MediaSelection(
                                localMedia = LocalMedia(
                                    path = data.imagePath,
                                    name = file.name,
                                    size = file.length(),
                                    type = FileType.PNG
                                )
                            )
                        )
                    )
                }
            }

            Status.ERROR -> {
                dismissLoading()
                showToast(this, result.message)
            }
        }
    }

    /**
     * Reverses draw-draft mode completely. The watermark resets to true and the selection is
     * emptied, which through the observer disables publishing when there is no text.
     */
    private fun clearDrawDraft() {
        viewBinding.drawDraftCover.hide()
        viewBinding.removeDrawDraft.hide()
        viewBinding.photoList.show()
        viewModel.setDrawDraftFilePath(null)
        viewModel.setDraftId(null)
        viewModel.setWatermarkEnabled(true)
        viewModel.getSelectedMedia().q(emptyList())
    }

    /**
     * Successful topic data replaces the adapter contents, and null data is shown as an empty
     * list.
     */
    private fun onTopicsState(result: Resource<List<PostTopic>>) {
        when (result.status) {
            Status.LOADING -> showLoading()
            Status.SUCCESS -> {
                dismissLoading()
                val adapter = mTopicAdapter
                adapter.setData(result.data ?: emptyList())
            }

            Status.ERROR -> {
                dismissLoading()
                showToast(this, result.message)
            }
        }
    }

    @Composable
    private fun PhotoListContent() {
        // Reading through observeAsState recomposes the grid on every selection change. The
        // maxCount of 9 matches the limit used in pickFromAlbum.
        val selected = viewModel.getSelectedMedia().observeAsState().value ?: emptyList()
        val postType = PostKind.values().firstOrNull { it.id == draftArgs.postType }
        EditableImageGrid(
            items = selected.mapNotNull { it.gridItem },
            maxCount = 9,
            hint = stringResource(CommonR.string.image_count_hint, "九"),
            title = AnnotatedString("图片/画作"),
            onItemClick = { index -> openImageViewer(selected, index) },
            onAddClick = { showPhotoPickingMethodSelector(postType, selected) },
            onDeleteClick = { index -> removeMediaAt(index) },
            contentPadding = PaddingValues(12.dp, 16.dp, 12.dp, 10.dp),
            reorderable = true,
            onMove = { from, to -> moveMedia(from, to) }
        )
    }

    @Composable
    private fun ActionBar(counter: MutableIntState) {
        // The counter reads the shared int state that updateTopicLimit sets on each text change.
        TextCounter(count = counter.intValue, maxCount = 1000)
    }

    @Composable
    private fun CountInfo(highlight: MutableState<Boolean>) {
        // Nothing is drawn unless updateTopicLimit has found four or more topics, which is when
        // the tip's three-topic threshold is exceeded.
        if (highlight.value) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.j().copy(alpha = 0.04f))
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.g()),
                verticalAlignment = Alignment.i()
            ) {
                val contentColor = MaterialTheme.colorScheme.i().copy(alpha = AppTheme.alphas.secondary)
                Icon(
                    painter = painterResource(CommonR.drawable.ic_topic_tip),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.i().copy(alpha = AppTheme.alphas.secondary)
                )
                Text(
                    text = "使用话题大于\u202f3\u202f个将不会在推荐/最新列表展示",
                    color = contentColor,
                    style = AppTheme.typography.caption
                )
            }
        }
    }

    /**
     * The topic list is revealed first, then "#" is inserted at the current cursor position in the
     * editable text.
     */
    private fun insertTopicSymbol() {
        if (viewBinding.topicList.visibility != View.VISIBLE) {
            viewBinding.topicList.visibility = View.VISIBLE
        }
        viewBinding.inputContent.editableText.insert(viewBinding.inputContent.selectionStart, "#")
    }

    /**
     * Clearing the flag makes the search result insert with append false, unlike the "@"-typed
     * path set in initView.
     */
    private fun openAtFriend() {
        isFollowingSearch = false
        followingSearchLauncher.launch(FollowingSearchType.AT)
    }

    /**
     * Runs on every text change. It refreshes the publish state, the character count and the
     * highlight flag, which turns on once topicCount reaches 4.
     */
    private fun updateTopicLimit(
        counterState: MutableIntState, highlightState: MutableState<Boolean>
    ) {
        updatePublishEnabled()
        val count = viewBinding.inputContent.length()
        counterState.intValue = count
        highlightState.value = viewBinding.inputContent.topicCount >= 4
    }

    /**
     * Copies every item except the one at index. For example, [a, b, c] with index 1 becomes [a,
     * c], and an out-of-range index keeps all items.
     */
    private fun removeMediaAt(index: Int) {
        val current = viewModel.getSelectedMedia().value
        val updated = mutableListOf<MediaSelection>()
        viewModel.getSelectedMedia().value?.forEachIndexed { i, _ ->
            if (i != index && current != null) {
                current[i]?.let { updated.add(it) }
            }
        }
        viewModel.getSelectedMedia().q(updated)
    }

    /**
     * Removes the item, then inserts it at the target index. For example, [a, b, c] moving from 0
     * to 2 gives [b, c, a]. Indices outside the list throw IndexOutOfBoundsException.
     */
    private fun moveMedia(from: Int, to: Int) {
        val current = viewModel.getSelectedMedia().value ?: emptyList()
        val list = current.toMutableList()
        val item = list.removeAt(from)
        list.add(to, item)
        viewModel.getSelectedMedia().q(list)
    }

    companion object
}
