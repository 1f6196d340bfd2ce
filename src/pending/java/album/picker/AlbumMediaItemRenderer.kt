package album.picker

import C.A_2
import android.content.Context
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.ui.node.ComposeUiNode
import c0.E_2
import c0.L2_2
import androidx.compose.runtime.Composer
import com.netease.huajia.media_manager.model.Media
import components.SelectionIndicatorKt
import androidx.compose.ui.unit.Dp
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import s0.k_2
import androidx.compose.ui.Modifier
import z.B_2
import z.k1_2
import z.v_2

class AlbumMediaItemRenderer(
    private val items: List<Media>,
    private val selected: SnapshotStateList<Media>,
    private val index: Int,
    private val context: Context,
) : (A_2, Int, Composer, Int) -> Unit {

    /**
     * changed bits 6 track itemScope and bits 0x30 track position. Both feed the skip check below.
     */
    override fun invoke(itemScope: A_2, position: Int, composer: Composer, changed: Int) {
        var dirty: Int
        if ((changed and 6) == 0) {
            dirty = (if (composer.X(itemScope)) 4 else 2) or changed
        } else {
            dirty = changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.e(position)) 32 else 16)
        }
        // Skipped when scope and position are unchanged and recomposition is not forced. A change
        // in the selection still reaches this call through the contains() read, which is tracked
        // state.
        if (composer.r((dirty and 0x93) != 146, dirty and 1)) {
            if (E_2.m()) {
                E_2.q(-1117249557, dirty, -1,
                    "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:539)")
            }
            val media = items[position]
            composer.Y(268698575)
            // Read during composition so that adding or removing this media recomposes the cell
            // and updates the indicator.
            val isSelected = selected.contains(media)
            val modifierCompanion = Modifier.a_6
            val alignment = Alignment.a
            val boxPolicy = v_2.i(alignment.o(), false)
            val keyHash = c0.n_2.b(composer, 0).hashCode()
            val locals = composer.u()
            val materialized = k_2.e(composer, modifierCompanion)
            val node = ComposeUiNode.i1
            val factory = node.b()
            if (composer.m() == null) {
                c0.n_2.d()
            }
            composer.N()
            if (composer.i()) {
                composer.a(factory)
            } else {
                composer.v()
            }
            val updater = L2_2.c(composer)
            L2_2.i(updater, boxPolicy, node.d())
            L2_2.i(updater, locals, node.f())
            L2_2.e(updater, keyHash, node.c())
            L2_2.g(updater, node.a())
            L2_2.i(updater, materialized, node.e())
            val boxScope: androidx.compose.foundation.layout.BoxScope = B_2.a
            // The action captures isSelected by value. It must be rebuilt whenever that flag
            // flips, or the tap would repeat the old add or remove.
            val actionChanged = composer.e(index) or composer.c(isSelected) or composer.X(selected) or composer.J(media) or composer.J(context)
            var action = composer.H()
            if (actionChanged || action == Composer.a.a()) {
                val toggle = ToggleMediaAction(index, isSelected, selected, media, context)
                composer.w(toggle)
                action = toggle
            }
            // Tapping the image toggles it. The indicator is only a display of the state and has
            // no click handler of its own.
            CustomAsyncImage.Content(media, null, action as () -> Unit, composer, Media.stability, 2)
            // The 24 square indicator is pinned to the top end of the cell, inset 4 from the top
            // and end.
            val indicatorModifier = boxScope.b(SizeKt.o(modifierCompanion, Dp.j(24f)), alignment.n())
            val zero = 0f
            val start = Dp.j(zero)
            val edge = 4f
            SelectionIndicatorKt.SelectionIndicator(isSelected, k1_2.q(indicatorModifier, start, Dp.j(edge), Dp.j(edge), Dp.j(zero)), 0.0f, composer, 0, 4)
            composer.y()
            composer.S()
            if (E_2.m()) {
                E_2.p()
            }
            return
        }
        composer.P()
    }
}
