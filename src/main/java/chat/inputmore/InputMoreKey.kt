/*
 * Lists the ten keys an InputMoreModule can carry as its click key.
 */
package chat.inputmore

enum class InputMoreKey {
    PICTURE,

    WORK_FILE,

    MY_CHARACTER_CARD,

    FILE,

    DRAW,

    PRODUCT,

    PROJECT,

    DONATE,

    COLLECTION,

    GIFT,
}
