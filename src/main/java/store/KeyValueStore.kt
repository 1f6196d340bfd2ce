package store

/**
 * Declares a string key-value store whose get may return null.
 */
interface KeyValueStore {
  fun put(key: String, value: String)
  fun replace(key: String, value: String)
  fun remove(key: String)
  fun get(key: String): String?
}
