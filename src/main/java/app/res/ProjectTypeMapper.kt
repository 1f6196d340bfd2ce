/*
 * Maps each project type to the character-card scene used to edit it; price-list and targeted
 * projects share the targeted edit scene.
 */
package app.res

import app.order.status.ProjectType
import app.route.CharacterCardNavigator.CharacterCardScene

object ProjectTypeMapper {
    fun mapProjectType(type: ProjectType): CharacterCardScene {
        return when (type) {
            ProjectType.NORMAL -> CharacterCardScene.NORMAL_PROJECT_EDIT
            ProjectType.PRICE_LIST -> CharacterCardScene.TARGETED_PROJECT_EDIT
            ProjectType.TARGETED -> CharacterCardScene.TARGETED_PROJECT_EDIT
        }
    }
}
