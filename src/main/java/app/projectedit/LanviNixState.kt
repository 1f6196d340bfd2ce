/*
 * Holds the state of a project edit page as Compose snapshot state, so composables that read a
 * value recompose when it is written. It covers the page load status and error text, the form
 * fields, the budget, deadline and character card config, the dialog flags, and the invitation and
 * price list context. It has no methods, so callers read and assign each value directly. Each
 * value starts empty, zero, false or null, except the load status, which starts at LOADING.
 */
package app.projectedit

import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.core.model.delivery.DeliveryStageConfigForEditing
import com.netease.huajia.project_publish.model.ProjectBudgetQuicklyTag
import com.netease.huajia.project_publish.model.ProjectParamsConfigPayload
import com.netease.huajia.projects.model.CommissionInvitation
import com.netease.huajia.projects.model.InvitedArtist
import com.netease.huajia.route.PriceListRouter
import app.loadable.LoadState
import app.media2.MediaManagement as MediaSelection
import app.order.status.ProjectType
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf

/**
 * Every constructor parameter has a default, so the state can be built with no arguments or seeded
 * with existing holders. The five properties in the body can't be passed in and always start at
 * their defaults.
 */
class LanviNixState(
    val pageFrontDataInitialLoadable: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    val pageFrontDataInitialErrMsg: MutableState<String> = mutableStateOf(""),
    val title: MutableState<String> = mutableStateOf(""),
    val description: MutableState<String> = mutableStateOf(""),
    val descriptionImages: MutableState<List<MediaSelection>> = mutableStateOf(emptyList()),
    val createAtTsSecs: MutableState<Long> = mutableLongStateOf(0L),
    val deadlineTsSecs: MutableState<Long> = mutableLongStateOf(0L),
    val expectedBudgetQuicklyTags: MutableState<List<ProjectBudgetQuicklyTag>> = mutableStateOf(emptyList()),
    val budgetConfig: MutableState<ProjectParamsConfigPayload.BudgetConfig?> = mutableStateOf(null),
    val selectableMaxDays: MutableState<Long?> = mutableStateOf(null),
    val characterCards: SnapshotStateList<CharacterCard> = mutableStateListOf(),
    val characterCardConfig: MutableState<ProjectParamsConfigPayload.CharacterCardConfig?> = mutableStateOf(null),
    val shouldShowCharacterCardBlock: MutableState<Boolean> = mutableStateOf(false),
    val showLoadingDialog: MutableState<Boolean> = mutableStateOf(false),
    val showExpectedDeadlineDialog: MutableState<Boolean> = mutableStateOf(false),
    val selectedInvitedArtist: MutableState<InvitedArtist?> = mutableStateOf(null),
    val invitedStatus: MutableState<CommissionInvitation?> = mutableStateOf(null),
    val publishSource: MutableState<ProjectType?> = mutableStateOf(null),
    val priceListItem: MutableState<PriceListRouter.PriceListItem?> = mutableStateOf(null),
) {
    // The delivery stages list starts empty and its editing config starts null until something
    // assigns them.
    val deliveryStages: MutableState<List<DeliveryStage>> = mutableStateOf(emptyList())
    val deliveryStageConfig: MutableState<DeliveryStageConfigForEditing?> = mutableStateOf(null)
    // The upload, draft save and submit flags are separate booleans that all start false, and
    // nothing here stops more than one from being true.
    val isUploading: MutableState<Boolean> = mutableStateOf(false)
    val isSavingDraft: MutableState<Boolean> = mutableStateOf(false)
    val isSubmitted: MutableState<Boolean> = mutableStateOf(false)
}
