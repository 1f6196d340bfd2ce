/*
 * Bridges the applied-artist selector composable into a View hierarchy. The view model and six
 * callbacks are private snapshot state, set together through bind and read by Content. Until bind
 * runs, the view model is null and nothing is drawn. The callbacks start as no-op lambdas, so
 * Content never passes a null handler.
 */
package com.netease.huajia.project_station_detail.employer.ui

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.project_station_detail.employer.model.EmployerStationArtist
import app.employer.ui.AppliedArtistSelectorViewModel
import app.employer.ui.AppliedArtistSelectorLayout as appliedArtistSelector
import app.theme.AppTheme

class AppliedArtistSelectorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Stays null until bind is called; Content checks it before drawing anything.
     */
    private var viewModel: AppliedArtistSelectorViewModel? by mutableStateOf(null)

    /**
     * The no-op default takes a String, an artwork list and an Int, matching the signature bind
     * expects.
     */
    private var onArtworkClicked: (String, List<Artwork>, Int) -> Unit by mutableStateOf(
        { _: String, _: List<Artwork>, _: Int -> }
    )

    private  var onContactArtistClicked: (EmployerStationArtist) -> Unit by mutableStateOf<(EmployerStationArtist) -> Unit>(
        {}
    )

    private var onSelectArtistClicked: (EmployerStationArtist) -> Unit by mutableStateOf<(EmployerStationArtist) -> Unit>(
        {}
    )

    private var onCandidateClicked: (EmployerStationArtist) -> Unit by mutableStateOf<(EmployerStationArtist) -> Unit>(
        {}
    )

    private var onArtistInfoBarClicked: (String) -> Unit by mutableStateOf<(String) -> Unit>(
        {}
    )

    private var onPayClicked: (EmployerStationArtist) -> Unit by mutableStateOf<(EmployerStationArtist) -> Unit>(
        {}
    )

    @Composable
    override fun Content() {
        AppTheme {
            // Only this non-null view model is handed to the selector; a null one leaves the theme
            // empty.
            viewModel?.let { vm ->
                appliedArtistSelector(
                    viewModel = vm,
                    onArtistInfoBarClicked = onArtistInfoBarClicked,
                    onArtworkClicked = onArtworkClicked,
                    onContactArtistClicked = onContactArtistClicked,
                    onSelectArtistClicked = onSelectArtistClicked,
                    onCandidateClicked = onCandidateClicked,
                    onPayClicked = onPayClicked
                )
            }
        }
    }

    /**
     * This is the only way to set these private fields. Each assignment is a snapshot-state write,
     * so Content recomposes with the new view model and callbacks. Calling bind again swaps every
     * value in place without recreating the view.
     */
    fun bind(
        viewModel: AppliedArtistSelectorViewModel,
        onArtworkClicked: (String, List<Artwork>, Int) -> Unit,
        onContactArtistClicked: (EmployerStationArtist) -> Unit,
        onSelectArtistClicked: (EmployerStationArtist) -> Unit,
        onCandidateClicked: (EmployerStationArtist) -> Unit,
        onArtistInfoBarClicked: (String) -> Unit,
        onPayClicked: (EmployerStationArtist) -> Unit
    ) {
        this.viewModel = viewModel
        this.onArtworkClicked = onArtworkClicked
        this.onContactArtistClicked = onContactArtistClicked
        this.onSelectArtistClicked = onSelectArtistClicked
        this.onCandidateClicked = onCandidateClicked
        this.onArtistInfoBarClicked = onArtistInfoBarClicked
        this.onPayClicked = onPayClicked
    }

}
