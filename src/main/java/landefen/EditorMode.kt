package landefen

/** The editing mode the design editor's view model holds for its fragments. */
interface EditorMode
