package album.picker

import com.netease.huajia.media_manager.model.Media

// Maps a grid position to the value computed for the media at that position
class IndexedMediaKeyMapper(
    private val mapper: (Media) -> Any,
    private val items: List<Media>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return mapper(items[index])
    }
}
