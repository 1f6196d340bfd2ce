/*
 * Converts a publish step into a form step item with the same id and title.
 */
package app.publish.invitation

import form.FormStep

fun PublishStep.toListItem(): FormStep = FormStep(
    id = this.id,
    title = this.title
)
