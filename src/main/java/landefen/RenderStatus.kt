/*
 * Render progress states, each exposing a fixed integer id through Identifiable2.
 */
package landefen

import app.build.Identifiable2

enum class RenderStatus(
    override val id: Int
): Identifiable2<Int> {
    PENDING(1),
    RENDERING(2),
    SUCCESS(3),
    FAIL(4);
}
