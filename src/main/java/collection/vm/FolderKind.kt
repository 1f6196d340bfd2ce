/*
 * Names two folder kinds: created by the user and collected by the user.
 */
package collection.vm

enum class FolderKind {
    MY_CREATED,
    MY_COLLECTED,
}
