/*
 * Callback interface: dispose receives each checked key and value, and foundCareList receives the
 * care words that matched.
 */
package app.checker;

import java.util.List;

/**
 * 用来提供并响应与结果处理有关的接口模型。
 *
 * 此接口的实现需要开发者自行实现，以便响应相关变化。
 *
 */
public interface CheckListener {

    void dispose(String key, Object value);

    void foundCareList(List<String> careList);
}
