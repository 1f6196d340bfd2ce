/*
 * Enumerates three closet detail sections: cover image, info and description.
 */
package closet.ui

enum class ClosetDetailSection {
    COVER_IMAGE,
    INFO,
    DESCRIPTION,
}
