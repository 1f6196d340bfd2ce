package app.convert

/**
 * A modifier that can be rendered before a declaration.
 *
 * Most modifiers are included by default; `annotations` is not.
 */
enum class RendererModifier(private val includeByDefault: Boolean) {
	VISIBILITY(true),
	MODALITY(true),
	OVERRIDE(true),
	/**
	 * The only kind left out, so defaultKinds is allKinds without ANNOTATIONS.
	 */
	ANNOTATIONS(false),
	INNER(true),
	MEMBER_KIND(true),
	DATA(true),
	INLINE(true),
	EXPECT(true),
	ACTUAL(true),
	CONST(true),
	LATEINIT(true),
	FUN(true),
	VALUE(true),

	;

	companion object {
		/**
		 * Exposed as static fields to Java; both sets keep declaration order.
		 */
		@JvmField
		val defaultKinds = values().filter { it.includeByDefault }.toSet()

		@JvmField
		val allKinds = values().toSet()
	}
}
