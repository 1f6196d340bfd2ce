/*
 * Holds an artwork file's id and path together with its project id.
 */
package artwork.project

data class ProjectStationArtworkFile(
    val id: Long,
    val projectId: String,
    val path: String,
)
