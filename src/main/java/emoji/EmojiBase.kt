package emoji

/**
 * A group of the chat's emoji/meme picker: one of its own categories (im.emoji.MemeCategory) or a
 * category the server lists (EmojiType).
 */
interface EmojiBase
