/*
 * Builds a project detail page as one lazy list, with items emitted in the order given by
 * pageState.sections. ProjectDetailPageContent walks the sections and calls one private block per
 * section. Each call gets a divider lambda that draws only when the section is not the last one.
 * The follow status for the employer row is read from UserRepository's flow by employer uid, and
 * it falls back to the status carried on the employer itself. Every callback is optional, and a
 * null callback turns off the matching click or leaves its handler empty.
 */
package app.projectdetail

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.netease.huajia.model.DemandDesc
import com.netease.huajia.model.Plan
import projectdetail.ProjectDetailPageContentData
import projectdetail.ProjectDetailPageContentState
import projectdetail.ProjectDetailSection
import app.license.AccountType
import app.divider.SectionDivider
import app.divider.ThickSectionDivider
import follow.FollowButton
import app.follow.followButtonState
import app.image.Avatar
import app.image.FullWidthLocalImage
import app.image.FullWidthNetworkImage
import app.image.ImageSource
import app.image.LocalImage
import app.image.NetworkImage
import app.layout.OneRowWithFixedTrailLayout
import app.media2.MediaSelection
import app.media3.FileType
import app.modifier.blockPadding
import app.preview.isInPreview
import app.repository2.UserRepository
import app.res.R
import highlight.StageItem
import app.stage.StageList
import app.tag.AppTag
import app.theme.AppTheme
import app.text.TimeFormatter
import app.status2.FollowStatus

/**
 * Nothing is drawn until pageState.project is non-null. The caller's LazyListState and
 * contentPadding are passed straight to the LazyColumn, so scroll position can be kept or observed
 * outside.
 */
@Composable
fun ProjectDetailPageContent(
    pageState: ProjectDetailPageContentState,
    modifier: Modifier = Modifier,
    lazyListState: LazyListState = rememberLazyListState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onSelect: ((String) -> Unit)? = null,
    onEmployerSelect: ((FollowStatus?) -> Unit)? = null,
    onRequirementClick: ((DemandDesc) -> Unit)? = null,
    onImageClick: ((List<MediaSelection>, Int) -> Unit)? = null,
) {
    // An early return from the composable means the LazyColumn is not composed at all while the
    // project is missing.
    val project = pageState.project ?: return
    LazyColumn(
        modifier = modifier,
        state = lazyListState,
        contentPadding = contentPadding,
    ) {
        // Most sections add exactly one list item. DESCRIPTION adds one item for the text plus one
        // item per image, so the number of items can exceed the number of sections.
        pageState.sections.forEachIndexed { index, section ->
            // Every section except the last one is followed by a divider
            val divider: @Composable () -> Unit = {
                if (index != pageState.sections.lastIndex) {
                    SectionDivider()
                }
            }
            when (section) {
                ProjectDetailSection.BASIC_INFO -> {
                    item {
                        ProjectBasicInfoBlock(project)
                        divider()
                    }
                }

                ProjectDetailSection.DEMANDER_INFO -> {
                    item {
                        val employer = project.employer
                        // Preview rendering skips the repository flow and shows the status stored
                        // on the employer.
                        val followStatus = if (isInPreview()) {
                            employer.followStatus
                        } else {
                            // collectAsState starts from an empty map, so the first frame falls
                            // back to employer.followStatus. A missing uid entry or a null status
                            // in the map also falls back to it.
                            UserRepository.followStatusFlow.collectAsState(emptyMap()).value[employer.uid]?.followStatus
                                ?: employer.followStatus
                        }
                        DemanderInfoBlock(
                            name = employer.employerName,
                            avatarUrl = employer.avatar,
                            hideFollowQuickly = pageState.hideFollowButton,
                            followStatus = followStatus,
                            onFollow = if (onEmployerSelect != null) {
                                { onEmployerSelect(followStatus) }
                            } else {
                                // With no handler the follow button is still drawn, but its click
                                // does nothing.
                                null
                            },
                            onClick = if (onSelect != null) {
                                { onSelect(project.employer.uid) }
                            } else {
                                // A null onClick disables the row's clickable modifier instead of
                                // leaving an empty handler.
                                null
                            },
                        )
                    }
                }

                // No item wrapper here, because ProjectDescriptionBlock is a LazyListScope
                // extension that adds its own items. The divider is passed in so that block can
                // place it after its last item.
                ProjectDetailSection.DESCRIPTION -> {
                    ProjectDescriptionBlock(
                        description = project.description,
                        images = pageState.images,
                        divider = { divider() },
                        onImageClick = if (onImageClick != null) {
                            { imageIndex -> onImageClick(pageState.images, imageIndex) }
                        } else {
                            null
                        },
                    )
                }

                // onRequirementClick is passed through unchanged. When it is null, the reference
                // icons are hidden.
                ProjectDetailSection.ARTWORK_REQUIREMENTS -> {
                    item {
                        ArtworkRequirementsBlock(
                            requirements = project.demandDescs,
                            onRequirementClick = onRequirementClick,
                        )
                        divider()
                    }
                }

                ProjectDetailSection.ACCEPTANCE_STAGES -> {
                    item {
                        // Stages are passed as the raw plans list, and conversion into stage rows
                        // happens inside the block.
                        AcceptanceStagesBlock(project.acceptanceDescription, project.plans)
                        divider()
                    }
                }
            }
        }
    }
}

/**
 * Draws a header row with an optional tag and the title, then a caption row with category, publish
 * time and deadline, separated by thin vertical bars.
 */
@Composable
private fun ProjectBasicInfoBlock(project: ProjectDetailPageContentData, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxWidth().blockPadding(12),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            when (project.employerAccountType) {
                // The tag appears only for BUSINESS and VIP accounts. PERSONAL and a null account
                // type draw the title alone.
                AccountType.BUSINESS, AccountType.VIP -> {
                    AppTag(
                        text = "商用",
                        textColor = Color.White,
                        backgroundColor = MaterialTheme.colors.l(),
                        borderColor = MaterialTheme.colors.h(),
                        fontSize = 9.sp,
                        cornerRadius = 4.dp,
                        borderWidth = 0.5.dp,
                    )
                }

                AccountType.PERSONAL, null -> {}
            }
            Text(
                text = project.title,
                color = MaterialTheme.colors.i(),
                lineHeight = 25.2.sp,
                style = AppTheme.typography.headline,
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A null or blank category drops both its text and the bar after it, so no separator
            // leads the row.
            if (!project.category.isNullOrBlank()) {
                Text(
                    text = project.category,
                    color = MaterialTheme.colors.i().copy(alpha = AppTheme.alpha.secondary),
                    style = AppTheme.typography.caption,
                )
                // Each separator is a 1×6 dp bar with 8 dp of padding on both sides, tinted with
                // the outline divider colour.
                Spacer(
                    Modifier
                        .padding(horizontal = 8.dp, vertical = 0.dp)
                        .size(width = 1.dp, height = 6.dp)
                        .background(AppTheme.colors.outline.divider)
                )
            }
            Text(
                text = buildAnnotatedString {
                    // Only the formatted time gets the emphasis span. The suffix after it keeps
                    // the plain caption style.
                    withStyle(AppTheme.typography.captionEmphasis.copy().toSpanStyle()) {
                        append(TimeFormatter.formatTime(project.publishTime, false, false, false))
                    }
                    append(" 发布")
                },
                color = MaterialTheme.colors.i().copy(alpha = AppTheme.alpha.secondary),
                style = AppTheme.typography.caption,
            )
            Spacer(
                Modifier
                    .padding(horizontal = 8.dp, vertical = 0.dp)
                    .size(width = 1.dp, height = 6.dp)
                    .background(AppTheme.colors.outline.divider)
            )
            Text(
                text = buildAnnotatedString {
                    withStyle(AppTheme.typography.captionEmphasis.copy().toSpanStyle()) {
                        // The deadline string is shown as given, without passing through
                        // TimeFormatter like publishTime does.
                        append(project.deadline)
                    }
                    append("截稿")
                },
                color = MaterialTheme.colors.i().copy(alpha = AppTheme.alpha.secondary),
                style = AppTheme.typography.caption,
            )
        }
    }
}

/**
 * Lays out avatar and name as the main content, with a fixed trailing follow button.
 * hideFollowQuickly removes the button completely rather than disabling it.
 */
@Composable
private fun DemanderInfoBlock(
    name: String,
    avatarUrl: String,
    modifier: Modifier = Modifier,
    hideFollowQuickly: Boolean = false,
    followStatus: FollowStatus? = null,
    onFollow: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) {
    // clickable comes before padding in the chain, so the padded area around the row also responds
    // to clicks.
    OneRowWithFixedTrailLayout(
        modifier = modifier
            .clickable(enabled = onClick != null) { onClick?.invoke() }
            .padding(horizontal = 12.dp, vertical = 16.dp),
        content = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Avatar(avatarUrl, 32.dp)
                // One line with an ellipsis keeps long names from pushing into the trailing follow
                // button.
                Text(
                    text = name,
                    modifier = Modifier.padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    color = MaterialTheme.colors.i(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.typography.label,
                )
            }
        },
        spacer = {
            Spacer(Modifier.width(8.dp))
        },
        trail = {
            if (!hideFollowQuickly) {
                // The button's look comes from followButtonState(followStatus). A null onFollow
                // leaves the button visible but inert.
                FollowButton(followButtonState(followStatus), onClick = { onFollow?.invoke() })
            }
        },
    )
}

/**
 * Shows a section title followed by one row per DemandDesc. An empty list shows only the title.
 */
@Composable
private fun ArtworkRequirementsBlock(
    requirements: List<DemandDesc>,
    modifier: Modifier = Modifier,
    onRequirementClick: ((DemandDesc) -> Unit)? = null,
) {
    Column(modifier = modifier.padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 8.dp)) {
        TitleItem("稿件要求", Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 8.dp))
        for (requirement in requirements) {
            val title = requirement.title
            val description = requirement.description
            val referenceUrl = requirement.referenceUrl

            // The reference icon needs both a non-blank referenceUrl and a callback. A blank URL
            // such as "  " hides it even when a callback exists.
            val hasReferenceUrl = !referenceUrl.isNullOrBlank()

            // The whole DemandDesc is captured, so the callback receives the full requirement
            // rather than just its URL.
            ArtworkRequirementItem(
                title = title,
                description = description,
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 8.dp),
                showAndListener = hasReferenceUrl && onRequirementClick != null,
                onAlternateClick = {
                    onRequirementClick?.invoke(requirement)
                },
            )
        }
    }
}

/**
 * Places the title on the left and the description on the right of a full-width row, with
 * SpaceBetween pushing them apart.
 */
@Composable
private fun ArtworkRequirementItem(
    title: String,
    description: String,
    modifier: Modifier = Modifier,
    showAndListener: Boolean = false,
    showAlternateDescription: Boolean = false,
    onArtworkClick: () -> Unit = {},
    onAlternateClick: () -> Unit = {},
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(text = title, color = MaterialTheme.colors.i(), style = AppTheme.typography.body)
        // This inner group is clickable only when showAlternateDescription is true, and it then
        // calls onArtworkClick.
        Row(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .clickable(enabled = showAlternateDescription, onClick = onArtworkClick),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has its own click handler that fires onAlternateClick, separate from the
            // surrounding group's handler.
            if (showAndListener) {
                Icon(
                    painter = painterResource(R.drawable.ic_requirement_reference),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp)
                        .clickable { onAlternateClick() },
                    tint = Color.White,
                )
            }
            Text(text = description, color = MaterialTheme.colors.i(), style = AppTheme.typography.body)
        }
    }
}

/**
 * Shows a section title, a free-text description, then one stage row per Plan, with all three
 * spaced 16 dp apart.
 */
@Composable
private fun AcceptanceStagesBlock(
    customDescription: String,
    list: List<Plan>,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.padding(horizontal = 12.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        TitleItem("验收节点")
        Text(
            text = customDescription,
            color = MaterialTheme.colors.i().copy(alpha = AppTheme.alpha.secondary),
            style = AppTheme.typography.body,
        )
        StageList(
            items = list.map {
                // Each plan becomes a StageItem built from its name and the toString text of
                // payPercent. No unit or symbol is added here.
                StageItem(it.name, it.payPercent.toString())
            },
        )
    }
}

/**
 * Adds one item for the thick divider, title and description text, then one item per image. The
 * section divider goes after whichever item ends up last.
 */
private fun LazyListScope.ProjectDescriptionBlock(
    description: String,
    images: List<MediaSelection>,
    divider: @Composable () -> Unit,
    onImageClick: ((Int) -> Unit)?,
) {
    item {
        // The thick divider always opens this section, in addition to the thin divider the
        // previous section may have drawn.
        ThickSectionDivider()
        TitleItem("详细描述", Modifier.padding(horizontal = 12.dp, vertical = 16.dp))
        Text(
            text = description,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 16.dp),
            color = MaterialTheme.colors.i(),
            lineHeight = 23.sp,
            style = MaterialTheme.typography.b(),
        )
        // With no images, the text item is the last one, so the divider belongs here.
        if (images.isEmpty()) {
            divider()
        }
    }
    // With 3 images, items get indexes 0–2 and only index 2 draws the divider. Each click lambda
    // ignores the MediaSelection it receives and reports only its index.
    itemsIndexed(images) { index, image ->
        DescriptionImageItem(
            image,
            Modifier.padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 16.dp),
            onImageClick?.let { click -> { _: MediaSelection -> click(index) } },
        )
        if (index == images.lastIndex) {
            divider()
        }
    }
}

/**
 * Section heading text shared by the description, requirements and acceptance blocks.
 */
@Composable
private fun TitleItem(title: String, modifier: Modifier = Modifier) {
    Text(
        text = title,
        modifier = modifier,
        color = MaterialTheme.colors.i(),
        style = AppTheme.typography.title,
    )
}

/**
 * Draws one description image, sized from the media's own width and height when both are known,
 * with an optional GIF badge.
 */
@Composable
private fun DescriptionImageItem(
    pageModel: MediaSelection,
    modifier: Modifier = Modifier,
    onClick: ((MediaSelection) -> Unit)? = null,
) {
    // The remember is keyed on the dimension, so a new width from the model replaces the
    // remembered state.
    val width by remember(pageModel.width) {
        mutableStateOf(pageModel.width)
    }
    val height by remember(pageModel.height) {
        mutableStateOf(pageModel.height)
    }
    // Without onClick the image gets no clickable modifier, which also means it gets no click
    // indication.
    val imageContainerModifier = if (onClick != null) {
        modifier.clickable { onClick(pageModel) }
    } else {
        modifier
    }
    Box(modifier = imageContainerModifier) {
        // Delegated locals cannot be smart-cast after a null check, so the calls below use !! on
        // width and height.
        if (width != null && height != null) {
            // Local media takes priority, and the network URL is used only when localMedia is
            // null.
            if (pageModel.localMedia != null) {
                LocalImage(
                    ImageSource.LocalFile(pageModel.localMedia?.filePath),
                    width!!,
                    height!!,
                    cornerRadius = 16.dp,
                )
            } else {
                NetworkImage(
                    pageModel.media?.url,
                    width!!,
                    height!!,
                    cornerRadius = 16.dp,
                )
            }
        } else {
            // When either dimension is unknown, the image fills the width at a fixed aspect ratio
            // instead.
            if (pageModel.localMedia != null) {
                FullWidthLocalImage(pageModel.localMedia?.filePath, aspectRatio = 1.3943089f)
            } else {
                FullWidthNetworkImage(pageModel.media?.url, aspectRatio = 1.3943089f)
            }
        }
        // The badge is drawn after the image inside the Box, so it sits on top at the bottom-end
        // corner.
        if (pageModel.fileType == FileType.GIF) {
            Image(
                painter = painterResource(R.drawable.common_tag_gif),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 4.dp),
            )
        }
    }
}
