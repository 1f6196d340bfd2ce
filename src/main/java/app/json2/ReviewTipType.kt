/*
 * Maps review tip kinds to string ids; only the order review tip exists.
 */
package app.json2

enum class ReviewTipType(val id:String) {
    ORDER_REVIEW_TIP("evaluate_tip");
}
