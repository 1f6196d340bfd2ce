/*
 * Kinds of feedback entry, each carrying the integer id Identifiable2 requires.
 */
package feedback.vm

import app.build.Identifiable2

/*
* 1-补充反馈 2-回复
*/
enum class FeedbackType(override val id: Int): Identifiable2<Int> {
    SUPPLEMENTARY_FEEDBACK(1),
    ANSWER(2)
}
