package album

/**
 * Written from its callers (`CharacterCardDetailViewModel.sendRefreshEvent`, the detail activity's event block): the
 * detail screen's one-shot events. The album detail's open event waits with the album detail screen, held by no file.
 */
sealed class CharacterCardDetailEvent {
    object Refresh : CharacterCardDetailEvent()
}
