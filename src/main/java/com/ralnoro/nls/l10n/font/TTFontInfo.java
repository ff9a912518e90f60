package com.ralnoro.nls.l10n.font;

/**
 * Information about a TrueType font that is mapped to
 * languages or locales: its names, style and the file
 * (and index in a TrueType collection) that holds it.
 */
public interface TTFontInfo {
    /**
     * Get the file name of the font.
     *
     * @return The file name of the font file.
     */
    String getFontFileName();

    /**
     * Get the font full name.
     *
     * @return The full name of the font (may include style
     *         name etc).
     */
    String getFontName();

    /**
     * Get the font family name.
     *
     * @return The family name of the font (family name alone).
     */
    String getFontFamilyName();

    /**
     * Get the localised full name for the font.
     *
     * @return The localised font name.
     */
    String getLocalizedFontName();

    /**
     * Get the localized font family name.
     *
     * @return The localised font file family name.
     */
    String getLocalizedFontFamilyName();

    /**
     * Check whether the font style is bold.
     *
     * @return <CODE>true</CODE> if the font style is bold,
     *         <CODE>false</CODE> otherwise.
     */
    boolean isBold();

    /**
     * Check whether the font style is italic.
     *
     * @return <CODE>true</CODE> if the font style is italic,
     *         <CODE>false</CODE> otherwise.
     */
    boolean isItalic();

    /**
     * Get the index of the font in the True Type collection
     * font file (or 0 for a plain TrueType font file).
     *
     * @return The font index in a TrueType Collection file.
     */
    int getTTCIndex();
}
