/*
 * Shape options for a menu, each carrying an icon, a name, contour and mask drawables, and an
 * integer code. findByShapeType turns a stored code back into its entry.
 */
package landefen

import editorres.Drawables
import editorres.Strings

enum class ShapeType(
    val menuIcon: Int,
    val menuNameResId:Int,
    val contourRes: Int = -1,
    val maskRes: Int = -1,
    val shapeType: Int) {
    /**
     * DEFAULT keeps the -1 defaults for contour and mask, while every other entry supplies both
     * drawables.
     */
    DEFAULT(Drawables.iconShapeDefault,Strings.shapeDefault, shapeType = 0),
    CIRCLE(Drawables.iconShapeCircle,Strings.shapeCircle, Drawables.shapeCircleContour, Drawables.shapeCircleMask, 1),
    RECTANGLE(Drawables.iconShapeRectangle,Strings.shapeRectangle, Drawables.shapeRectangleContour, Drawables.shapeRectangleMask, 2),
    HEART_SHAPED(Drawables.iconShapeHeart,Strings.shapeHeart, Drawables.shapeHeartContour, Drawables.shapeHeartMask, 3),
    OVAL(Drawables.iconShapeOval,Strings.shapeOval, Drawables.shapeOvalContour, Drawables.shapeOvalMask, 4),
    LONG_RECTANGLE(Drawables.iconShapeLongRectangle,Strings.shapeLongRectangle, Drawables.shapeLongRectangleContour, Drawables.shapeLongRectangleMask, 5);

    companion object{
        fun findByShapeType(shapeType: Int?):ShapeType?{
            // A null code returns null at once, before the search.
            shapeType?:return null
            // The codes 0 to 5 are unique, so at most one entry matches. For example, 3 gives
            // HEART_SHAPED, and an unmatched code such as 9 gives null.
            return entries.firstOrNull {
                it.shapeType == shapeType
            }
        }
    }
}
