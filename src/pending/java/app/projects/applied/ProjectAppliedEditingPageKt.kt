/*
 * Builds the Compose screen for applying to a project. All values come from the view model's
 * state, and every edit goes back through a view model setter, so data flows one way. Load state
 * decides whether the form and the bottom submit bar are shown. Submitting logs a tracking event
 * before calling the view model. The toast message, the loading flag and the success flag each
 * drive a separate overlay outside the scaffold. Agreement links are built into an annotated
 * string, and each link is tagged with its own name so a tap can be mapped back to its URL.
 */
package app.projects.applied

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.editing.ProjectAppliedEditingViewModel
import app.button2.AppButton
import com.netease.huajia.core.model.artwork.Artwork
import dialog.AppAlertDialog
import dialog.LoadingDialog
import form.FormImageAdderGrid
import form.FormTextArea
import app.image.Avatar
import image.FormImage
import app.layout.AppScaffold
import layout.LoadStateLayout
import app.layout.OneRowWithFixedTrailLayout
import app.loadable.LoadState
import modifiers.blockPadding
import router.Router
import app.checkstation.ExpectedSalaryInputBlock
import spacer.BlockSpacer
import spacer.LineDivider
import spacer.PageTopSpacer
import tag.TagLabel
import textfield.SimpleTextField
import app.theme.AppTheme
import topbar.AppCommonTopAppBar
import app.tracking.EventTracker
import commonres.R as CommonR
import iconres.R as IconR
import projectres.R as ProjectR

/**
 * 项目应征投稿页面
 *
 * 组合项目信息、各项输入区块与底部协议操作区，负责提交以及提交成功提示。
 * @param onBackClicked 返回按钮点击回调
 * @param onAddArtworksClicked 添加作品点击回调
 * @param onConfirmSubmitSuccessTip 成功提示确认回调
 * @param viewModel 项目应征编辑 ViewModel
 */
@Composable
fun ProjectAppliedEditingPage(
    onBackClicked: () -> Unit,
    onAddArtworksClicked: () -> Unit,
    onConfirmSubmitSuccessTip: () -> Unit,
    viewModel: ProjectAppliedEditingViewModel = viewModel(),
) {
    // The context is captured here for the tracking call in the submit lambda, while BottomBar
    // reads its own copy for opening links.
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    // The scaffold state is remembered so the same snackbar host survives recomposition, and the
    // LaunchedEffect below shows its messages through this same instance.
    val scaffoldState = rememberScaffoldState()
    // State is read again on each recomposition with no local copies kept, so every block shows
    // the view model's latest values.
    val state = viewModel.state
    // The args carry the fixed project details shown in ProjectInfoBlock and the edit-mode flag
    // used in the success dialog title.
    val args = state.args
    AppScaffold(
        // 点击空白处时清除输入焦点
        modifier = Modifier.pointerInput(Unit) {
            // The tap detector sits on the whole scaffold, so a tap anywhere outside a consuming
            // child clears focus from whichever text field holds it.
            detectTapGestures(onTap = { focusManager.clearFocus() })
        },
        scaffoldState = scaffoldState,
        topBar = {
            AppCommonTopAppBar(
                title = stringResource(ProjectR.string.project_applied_editing_title),
                onBackClicked = onBackClicked,
            )
        },
        bottomBar = {
            if (state.loadState == LoadState.LOADED) {
                // The submit bar appears only after loading finishes, so submitting is never
                // possible while loading or in an error state.
                BottomBar(
                    list = state.agreementData,
                    submitEnabled = state.submitEnabled,
                    onSubmitClicked = {
                        EventTracker.logAddNormalClick(
                            context,
                            "trade_se_initiate_click",
                            "appliedFormFillingPage"
                        )
                        viewModel.submitAppliedInfo()
                    },
                )
            }
        },
    ) { paddingValues ->
        LoadStateLayout(
            loadState = state.loadState,
            errorMessage = state.errorMessage,
            onLoadStateChange = { viewModel.setLoadState(it) },
            onReload = { viewModel.initData() },
        ) {
            // Scaffold padding is applied before verticalScroll, so the top and bottom bar insets
            // stay outside the scrolling area and the last block is not hidden behind the submit
            // bar.
            Column(
                modifier = Modifier
                    .padding(paddingValues)
                    .verticalScroll(rememberScrollState())
            ) {
                PageTopSpacer()

                // The arguments are positional and must follow ProjectInfoBlock's order: title,
                // tags, name, avatar, company flag, deadline, min price, max price. Several of
                // these are Strings, so swapping two of them would still compile and only show up
                // on screen.
                ProjectInfoBlock(
                    args.projectName,
                    args.projectTags,
                    args.employerName,
                    args.employerAvatar,
                    args.employerIsCompany,
                    args.projectDeadlineDate,
                    args.projectMinPriceCny,
                    args.projectMaxPriceCny,
                )

                BlockSpacer()

                // The salary block receives its whole state object and hands a replaced object
                // back through setSalaryInputBlockState. onCalculate asks the view model to
                // recompute the actual received amount.
                ExpectedSalaryInputBlock(
                    state = state.expectedSalaryInputBlockState,
                    onInputChanged = { viewModel.setSalaryInputBlockState(it) },
                    onCalculate = { viewModel.calculateActualReceivedAmount() },
                )

                // Days are kept as a String, so an empty or partly typed value survives
                // recomposition. No conversion to a number happens on this screen.
                ExpectedDaysBlock(
                    expectedDays = state.expectedDays,
                    onValueChange = { viewModel.setExpectedDays(it) },
                )

                BlockSpacer()

                // The note length cap of 100 is decided here and passed down. FormTextArea is what
                // applies it.
                NoteBlock(
                    note = state.note,
                    onValueChange = { viewModel.setNote(it) },
                    maxLength = 100,
                )

                BlockSpacer()

                // Both the column count and the minimum are 3. On this screen minCount only feeds
                // the hint text; nothing here stops a submit with fewer images.
                ArtworkSelectorBlock(
                    artworks = state.artworks,
                    onAddClicked = onAddArtworksClicked,
                    onRemove = { index ->
                        val newArtworks = state.artworks.toMutableList()
                        newArtworks.removeAt(index)
                        viewModel.setArtworks(newArtworks)
                    },
                    onImageClicked = { onAddArtworksClicked() },
                    columnCount = 3,
                    minCount = 3,
                )

                // A weighted spacer inside a vertically scrolling column has no bounded height to
                // fill, so it takes up no space here.
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
    // 有提示消息时以 Snackbar 展示，展示后清空消息
    LaunchedEffect(state.toastMessage) {
        // A blank message is never shown. Resetting it to "" after the snackbar closes lets the
        // same text trigger again later, because the key changes to "" and then back.
        if (!state.toastMessage.isBlank()) {
            // showSnackbar suspends until the snackbar closes. If toastMessage changes while a
            // snackbar is showing, LaunchedEffect cancels this coroutine and relaunches with the
            // new key, so the reset below is skipped for the cancelled run.
            scaffoldState.snackbarHostState.showSnackbar(state.toastMessage)
            // This reset runs only after showSnackbar returns, which happens when the snackbar is
            // dismissed or times out.
            viewModel.setToastMessage("")
        }
    }
    // The loading flag is passed straight through, and LoadingDialog decides its own visibility
    // from it.
    LoadingDialog(state.showLoadingDialog)
    // The success dialog stays up for as long as the flag is true. This screen never clears the
    // flag and only forwards confirm to the caller.
    if (state.showSubmitSuccessDialog) {
        // The title switches on edit mode: it reads "应征申请修改成功" when editing and "应征申请提交成功"
        // otherwise.
        AppAlertDialog(
            title = "应征申请${if (state.args.isEditMode) "修改" else "提交"}成功",
            content = AnnotatedString("可在工作板中查看和管理您的应征信息"),
            confirmText = stringResource(CommonR.string.confirm),
            onConfirm = onConfirmSubmitSuccessTip,
        )
    }
}

/**
 * 底部操作栏
 *
 * 展示可点击的协议链接与提交按钮。
 * @param list 协议名称与链接列表
 * @param submitEnabled 提交按钮是否可用
 * @param onSubmitClicked 提交按钮点击回调
 */
@Composable
private fun BottomBar(list: List<Pair<String, String>>, submitEnabled: Boolean, onSubmitClicked: () -> Unit) {
    // The column stacks a divider, an optional agreement line and the confirm button. The surface
    // background keeps the bar opaque above the scrolling content.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        LineDivider()
        // With an empty list the agreement line is left out entirely and only the button remains.
        if (list.isNotEmpty()) {
            val context = LocalContext.current
            // The connecting words use tertiary alpha, while the agreement names below are drawn
            // at secondary alpha so they stand out as links.
            val textStyle = AppTheme.typography.body.copy(
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.tertiary)
            )
            // For the list [("A","u1"),("B","u2")] the text reads "应征即代表阅读并同意A和B". The characters
            // "A" carry an annotation with tag "A" and item "u1", and "B" carries tag "B" with
            // item "u2".
            val content = buildAnnotatedString {
                append("应征即代表阅读并同意")
                list.forEachIndexed { index, (name, url) ->
                    // 以协议名称为标签记录链接，点击时据此查找
                    pushStringAnnotation(name, url)
                    withStyle(
                        textStyle.copy(
                            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.secondary)
                        ).toSpanStyle()
                    ) {
                        append(name)
                    }
                    pop()
                    if (index != list.lastIndex) {
                        // Joins the agreement names in natural order: with three names A, B, C the
                        // text reads "A、B和C", and with two it reads "A和B". A single name gets no
                        // separator, because index 0 is already the last index.
                        append(if (index == list.lastIndex - 1) "和" else "、")
                    }
                }
            }
            // ClickableText hands onClick the character offset of the tap, and the loop below
            // turns that offset back into a URL.
            ClickableText(
                text = content,
                modifier = Modifier.padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 0.dp),
                style = textStyle,
                onClick = { offset ->
                    for (pair in list) {
                        // Every link is tagged with its own name, so each name is queried at the
                        // tapped offset. When two agreements share a name, all of the pages whose
                        // range covers the offset are opened.
                        val annotation = content.getStringAnnotations(pair.first, offset, offset).firstOrNull()
                        if (annotation != null) {
                            // The agreement name is passed along with the annotated URL, while the
                            // context is the one captured from LocalContext above.
                            Router.openWeb(context, annotation.item, pair.first)
                        }
                    }
                },
            )
        }
        // The button takes its enabled flag straight from state; whether the form is complete is
        // decided by the view model, not here.
        AppButton(
            text = stringResource(CommonR.string.confirm),
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 12.dp),
            enabled = submitEnabled,
            onClick = onSubmitClicked,
        )
    }
}

/**
 * 预计完成时长输入块
 *
 * 以表单字段形式输入预计完成天数，只接受数字输入。
 * @param expectedDays 已输入的完成天数字符串
 * @param onValueChange 完成天数变更回调
 */
@Composable
private fun ExpectedDaysBlock(expectedDays: String, onValueChange: (String) -> Unit) {
    // SpaceBetween puts the label at the start and the field at the end, and the field's
    // right-aligned text keeps the number flush with the edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 12.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "完成时间 (天) ",
            modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
            color = MaterialTheme.colors.onSurface,
            style = AppTheme.typography.title.copy(color = MaterialTheme.colors.onSurface),
        )
        val textStyle = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onSurface)
        // The inputFilter lambda returns the new text only when every character is a digit, and
        // otherwise returns the previous text. After "12", typing "12a" leaves "12". An empty
        // string passes isDigitsOnly, so the field can be cleared. The Number keyboard is only a
        // hint, so this filter is what rejects pasted non-digits.
        SimpleTextField(
            value = expectedDays,
            onValueChange = { value -> onValueChange(value) },
            placeholder = "请填写完成时间",
            inputFilter = { originalText, inputText ->
                if (TextUtils.isDigitsOnly(inputText)) inputText else originalText
            },
            textStyle = textStyle.copy(textAlign = TextAlign.End),
            placeholderStyle = MaterialTheme.typography.body1.copy(
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.hint)
            ).copy(textAlign = TextAlign.End),
            contentPadding = PaddingValues(0.dp),
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
    }
}

/**
 * 应征申请留言输入块
 *
 * 用于填写留言信息，长度上限由 maxLength 指定。
 * @param note 留言内容
 * @param onValueChange 留言内容变更回调
 * @param maxLength 留言最大长度
 */
@Composable
private fun NoteBlock(note: String, onValueChange: (String) -> Unit, maxLength: Int) {
    // isRequired is passed to the form component for its display. Whether an empty note blocks
    // submitting is decided by the view model's submitEnabled.
    FormTextArea(
        value = note,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface),
        title = "应征留言",
        placeholder = "描述我对项目的理解，说明我的优势和技能",
        maxLength = maxLength,
        isRequired = true,
    )
}

/**
 * 项目信息展示块
 *
 * 展示项目名称、标签、雇主信息以及截稿日期与价格范围。
 * @param title 项目名称
 * @param tags 标签清单
 * @param employerName 雇主名称
 * @param employerAvatar 雇主头像
 * @param employerIsCompany 是否为企业
 * @param deadline 截稿日期
 * @param minPrice 最低价格
 * @param maxPrice 最高价格
 */
@Composable
private fun ProjectInfoBlock(
    title: String,
    tags: List<String>,
    employerName: String,
    employerAvatar: String,
    employerIsCompany: Boolean,
    deadline: String,
    minPrice: Long?,
    maxPrice: Long?,
) {
    // The block shows three rows: the title with optional tags, the employer row, and the deadline
    // and price row.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .blockPadding(12)
    ) {
        Text(
            text = title,
            style = AppTheme.typography.title.copy(color = MaterialTheme.colors.onSurface),
        )
        // When there are no tags the whole row is skipped, so the 8dp top gap disappears with it.
        if (tags.isNotEmpty()) {
            Row(
                modifier = Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                tags.forEachIndexed { index, tag ->
                    // 第一个标签使用主题色突出显示
                    if (index == 0) {
                        // The first tag gets a primary border and text over a primary fill at 4%
                        // alpha. All other tags use the secondary text and background colors.
                        TagLabel(
                            text = tag,
                            textColor = MaterialTheme.colors.primary,
                            backgroundColor = MaterialTheme.colors.primary.copy(alpha = 0.04f),
                            borderColor = MaterialTheme.colors.primary,
                            fontSize = 9.sp,
                            cornerRadius = 4.dp,
                            borderWidth = 1.dp,
                        )
                    } else {
                        TagLabel(
                            text = tag,
                            textColor = AppTheme.colors.text.secondary,
                            backgroundColor = AppTheme.colors.background.secondary,
                            borderColor = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.secondary),
                            fontSize = 9.sp,
                            cornerRadius = 4.dp,
                            borderWidth = 1.dp,
                        )
                    }
                }
            }
        }
        OneRowWithFixedTrailLayout(
            modifier = Modifier.padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp),
            mainContent = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The avatar is 20dp and sits in the part of the row that can shrink, while
                    // the company badge stays in the fixed trailing slot.
                    Avatar(employerAvatar, 20.dp)
                    // The employer name is limited to one line with an ellipsis, so a long name
                    // shrinks instead of pushing the badge out of the row.
                    Text(
                        text = employerName,
                        modifier = Modifier.padding(start = 6.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.typography.body.copy(color = MaterialTheme.colors.onSurface),
                    )
                }
            },
            trailContent = {
                if (employerIsCompany) {
                    // The badge is drawn only for company employers and has an empty content
                    // description.
                    Image(
                        painter = painterResource(IconR.drawable.ic_company_badge),
                        contentDescription = "",
                        modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    )
                }
            },
            verticalAlignment = Alignment.CenterVertically,
        )
        Row(
            modifier = Modifier
                .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val infoColor = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.tertiary)
            Icon(
                painter = painterResource(IconR.drawable.ic_clock),
                contentDescription = null,
                tint = infoColor,
            )
            Text(
                text = deadline,
                modifier = Modifier.padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = infoColor,
                style = AppTheme.typography.bodyMedium,
            )
            // The weight on "截稿" takes up the remaining width, which pushes the price text to the
            // far end of the row.
            Text(
                text = "截稿",
                modifier = Modifier
                    .padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                    .weight(1f),
                color = infoColor,
                style = AppTheme.typography.caption,
            )
            // With minPrice 100 and maxPrice 500 the text is "¥100~500". With minPrice null and
            // maxPrice 500 it is "¥500".
            Text(
                text = "¥" + if (minPrice != null) "$minPrice~$maxPrice" else maxPrice.toString(),
                style = AppTheme.typography.priceText.copy(color = MaterialTheme.colors.onSurface),
            )
        }
    }
}

/**
 * 作品选择展示块
 *
 * 将输入的作品列表转为图片对象后交给表单组件展示。
 * @param artworks 已选作品
 * @param onAddClicked 新增作品回调
 * @param onRemove 删除指定位置作品的回调
 * @param onImageClicked 点击指定位置作品的回调
 * @param columnCount 图片列数
 * @param minCount 最少需添加的图片数量
 */
@Composable
private fun ArtworkSelectorBlock(
    artworks: List<Artwork>,
    onAddClicked: () -> Unit,
    onRemove: (Int) -> Unit,
    onImageClicked: (Int) -> Unit,
    columnCount: Int,
    minCount: Int,
) {
    // Only fileUrl is kept from each artwork, so the order of images matches the artworks list and
    // the indices passed back match too.
    val images = artworks.map {
        // Each artwork becomes a remote image built from its file URL, and no other field of the
        // artwork is used.
        FormImage.Remote(it.fileUrl)
    }
    // The hint is built by concatenation, so minCount 3 gives "最少需添加3张图片". The screen passes an
    // onImageClicked that ignores the index and runs the same add callback as the add button.
    FormImageAdderGrid(
        images = images,
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface),
        columnCount = columnCount,
        title = "展示作品",
        isRequired = true,
        hint = "最少需添加" + minCount + "张图片",
        addButtonLabel = AnnotatedString("参考图"),
        onImageClicked = onImageClicked,
        onAdd = onAddClicked,
        onRemove = onRemove,
    )
}
