/*
 * Draws a horizontal progress bar for a multi-step form, with one equal-width column per step
 * holding a marker between two connector lines and a title underneath. FormStepsGuideBar decides
 * for each step whether it is selected (same id as currentStep) and whether it is completed
 * (through isCompleted). It then passes the step through a position wrapper to StepItem, which
 * hides the outer connector of the first and last items so the inner connectors join into one
 * continuous line. A completed step shows a check icon in place of its numbered circle.
 */
package form

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import app.theme.AppTheme
import com.netease.huajia.R
import compose.withAlpha
import ralvibex.body
import androidx.compose.ui.unit.dp

/**
 * The default isCompleted counts every step whose id is below the current step's id as done, so
 * with current id 3, steps 1 and 2 are completed. With currentStep null the bound becomes
 * Int.MIN_VALUE, so no step counts as completed. The remember call is keyed on currentStep, so the
 * lambda is rebuilt when the current step changes.
 */
@Composable
fun FormStepsGuideBar(
    currentStep: FormStep?,
    steps: List<FormStep>,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(vertical = 20.dp),
    color: Color = MaterialTheme.colors.surface,
    isCompleted: (step: FormStep) -> Boolean = remember(currentStep) { { step -> step.id < (currentStep?.id ?: Int.MIN_VALUE) } }
) {
    // contentPadding is applied after background, so the padded area is filled with color as well.
    Row(
        modifier = modifier.fillMaxWidth()
            .background(color)
            .padding(contentPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {

        steps.forEachIndexed { ind, step ->
            val isSelected = currentStep?.id == step.id
            // Selection and completion are worked out separately, so a custom isCompleted can mark
            // the selected step as completed too.
            val isCompletedStep = isCompleted.invoke(step)

            // Index 0 is checked before the last index, so a list with a single step is drawn as a
            // first item, and its right connector is still shown.
            when (ind) {
                0 -> {
                    // Every item gets weight 1f, so all steps share the row width equally whatever
                    // their title length.
                    FirstStepItem(
                        modifier = Modifier.weight(1f),
                        step = step,
                        isSelected = isSelected,
                        isCompleted = isCompletedStep
                    )
                }

                (steps.size - 1) -> {
                    LastStepItem(
                        modifier = Modifier.weight(1f),
                        step = step,
                        isSelected = isSelected,
                        isCompleted = isCompletedStep
                    )
                }

                else -> {
                    IntermediateStepItem(
                        modifier = Modifier.weight(1f),
                        step = step,
                        isSelected = isSelected,
                        isCompleted = isCompletedStep
                    )
                }
            }

        }

    }
}

/**
 * The three wrappers differ only in the isFirst and isLast flags they pass to StepItem.
 */
@Composable
private fun FirstStepItem(
    modifier: Modifier,
    step: FormStep,
    isSelected: Boolean,
    isCompleted: Boolean,
) {
    StepItem(modifier, step, isSelected, isCompleted, isFirst = true, isLast = false)
}

@Composable
private fun LastStepItem(
    modifier: Modifier,
    step: FormStep,
    isSelected: Boolean,
    isCompleted: Boolean,
) {
    StepItem(modifier, step, isSelected, isCompleted, isFirst = false, isLast = true)
}

@Composable
private fun IntermediateStepItem(
    modifier: Modifier,
    step: FormStep,
    isSelected: Boolean,
    isCompleted: Boolean,
) {
    StepItem(modifier, step, isSelected, isCompleted, isFirst = false, isLast = false)
}

@Composable
private fun StepItem(
    modifier: Modifier,
    step: FormStep,
    isSelected: Boolean,
    isCompleted: Boolean,
    isFirst: Boolean,
    isLast: Boolean,
) {
    // Centers the marker, title and optional description inside the column's weighted width.
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {

        // circle container
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both connectors take weight 1f, so the marker stays centered and each half line
            // meets the neighbouring item's half at the column edge. This left half is transparent
            // on the first item so the visible line starts at the first marker.
            Spacer(
                Modifier.weight(1f)
                    .height(1.dp)
                    .background(if (isFirst) Color.Transparent else MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.placeholder))
            )
            // Completion takes precedence over selection here: a completed step always shows the
            // check icon, whatever isSelected is.
            if (isCompleted) {
                // Color.Unspecified leaves the drawable's own colors as they are instead of
                // tinting it.
                Icon(
                    painter = painterResource(R.drawable.ic_checkbox_checked),
                    contentDescription = "",
                    tint = Color.Unspecified
                )
            } else {
                // circle
                Box(
                    modifier = Modifier.size(16.dp)
                        .clip(CircleShape)
                        .border(
                            width = 1.dp,
                            color = if (isSelected) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
                            shape = CircleShape
                        )
                        .background(
                            if (isSelected) MaterialTheme.colors.primary else Color.Transparent,
                            CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // number
                    Text(
                        text = step.id.toString(),
                        modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 1.dp),
                        color = if (isSelected) MaterialTheme.colors.onPrimary else AppTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
                        style = AppTheme.text.caption
                    )
                }
            }

            // line
            Spacer(
                Modifier.weight(1f)
                    .height(1.dp)
                    .background(if (isLast) Color.Transparent else MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.placeholder))
            )

        }

        // title
        Text(
            text = step.title,
            modifier = Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
            color = if (isCompleted || isSelected) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            style = if (isCompleted || isSelected) AppTheme.text.subtitle2 else AppTheme.text.body,
        )
        // desc is optional. When it is null no extra line is added, and the column holds only the
        // marker and the title.
        step.desc?.let {
            Text(
                text = it,
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
                style = AppTheme.text.caption
            )
        }
    }
}
