package landefen

/** What the design editor reports when a render completes. */
interface EditorEvent
