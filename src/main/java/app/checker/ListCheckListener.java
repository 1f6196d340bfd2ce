/*
 * Base listener that ignores dispose and keeps the latest list passed to foundCareList in careList
 * for subclasses to read.
 */
package app.checker;

import java.util.List;

/**
 * 具有列表返回值的 {@link CheckListener}，请求开发者继承此类完成实现。
 *
 */
public class ListCheckListener implements CheckListener {

    protected List<String> careList;

    @Override
    public void dispose(String key, Object value) {

    }

    @Override
    public void foundCareList(List<String> foundList) {
        // Replaces the previous list rather than adding to it, and keeps the caller's list
        // reference. careList stays null until the first call.
        this.careList = foundList;
    }
}
