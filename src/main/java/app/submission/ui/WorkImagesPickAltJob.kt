/*
 * When invoked, asks the view model to navigate to the page keyed for picking images from works.
 */
package app.submission.ui

import project.submission.ProjectSubmissionViewModel

internal class WorkImagesPickAltJob(
    private val viewModel: ProjectSubmissionViewModel
) {
    suspend operator fun invoke() {
        viewModel.navigateToPage("page_key_pick_images_from_works")
    }
}
