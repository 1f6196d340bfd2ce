/*
 * Converts publish steps into FormStep items for FormStepsGuideBar. Basic info and demand
 * description steps use toListItem, while confirm and invitation steps build a FormStep that keeps
 * the step id. When showStepDescriptions is true, those two steps share one description string;
 * otherwise they show the step title.
 */
package app.lanvinix.ui

import app.lanvinix.res.AppString
import app.publish.invitation.PublishStep
import app.publish.invitation.toListItem
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import form.FormStep
import form.FormStepsGuideBar

@Composable
fun ProjectStepsGuideBar(
    currentStep: PublishStep,
    steps: List<PublishStep>,
    showStepDescriptions: Boolean
) {
    FormStepsGuideBar(
        currentStep = currentStep.toListItem(),
        steps = steps.map { step ->
            when (step) {
                PublishStep.STEP_BASIC_INFO,
                PublishStep.STEP_DEMAND_DESCRIPTION -> step.toListItem()
                PublishStep.STEP_CONFIRM_PUBLISH,
                PublishStep.STEP_INVITATION -> FormStep(
                    step.id,
                    if (showStepDescriptions)
                        stringResource(AppString.project_publish_step_2_description)
                    else
                        step.title
                )
            }
        }
    )
}
