/*
 * Kinds of formatting a marked section of text can carry.
 */
package dordafen;

public enum TextAttributeKind { TabKind, SubscriptKind, SuperscriptKind,
BoldKind, ItalicKind, UnderlineKind, RedKind, BlueKind, AlignRightKind };
