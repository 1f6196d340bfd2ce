package store

/**
 * Exposes one KeyValueStore through a read-only property.
 */
interface StoreProvider {
  val store: KeyValueStore
}
