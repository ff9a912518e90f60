package com.ralnoro.nls.l10n.font;

import java.util.Collection;

/**
 * Read only class for TrueType mapping properties
 * (which were loaded from classes or properties files).
 */
final class TTMappingInfo implements TTFontInfo {
    /** Full font name. */
    private final String name;
    /** Font family name. */
    private final String familyName;
    /** Localized full font name. */
    private final String localizedName;
    /** Localized font family name */
    private final String localizedFamilyName;
    /** True if is bold. */
    private final boolean bold;
    /** True if is italic. */
    private final boolean italic;
    /** The file name of the font. */
    private final String fontFileName;
    /** The index into the True Type collection. */
    private final int ttcIndex;
    /** Language names for which characters are present. */
    private final Collection languages;
    /** Locales for which characters are present. */
    private final Collection locales;

    /**
     * Constructor of properties data for a true type font. Used
     * for loading properties from a TT mapping file.
     *
     * @param fontFileName The file name of the font file.
     * @param name    The full name of the font (may include spaces and
     *                style names).
     * @param familyName The family name of the font (e.g. family name
     *                without style etc).
     * @param localizedName The key of the full name for presentation
     *                (localised).
     * @param localizedFamilyName The key of the name of the font for
     *                presentation.
     * @param ttcIndex The index in case a True Type Collection is used
     *                 for the font file (a zero index should be assumed for
     *                 true TrueType font files.
     * @param bold True if the style is bold.
     * @param italic True if the style is italic.
     * @param locales A set of locales for which the input font can
     *        represent characters (typically a set of two character
     *        lower case Strings).
     * @param languages A set of languages for which the input font
     *        can represent characters (typically a set of English names).
     */
    TTMappingInfo(final String fontFileName,
                  final String name,
                  final String familyName,
                  final String localizedName,
                  final String localizedFamilyName,
                  final int ttcIndex,
                  final boolean bold,
                  final boolean italic,
                  final Collection locales,
                  final Collection languages) {
        // The collections are kept as passed, and getLanguages and getLocales return these same
        // instances. Any change made through the caller's reference or a getter's result shows up
        // in this mapping.
        this.languages = languages;
        this.locales = locales;
        this.name = name;
        this.familyName = familyName;
        // The localized arguments are message keys. They are resolved once here through Messages,
        // so the getters return the looked-up text, not the key.
        this.localizedName = Messages.getString(localizedName);
        this.localizedFamilyName =
            Messages.getString(localizedFamilyName);
        this.fontFileName = fontFileName;
        this.bold = bold;
        this.italic = italic;
        this.ttcIndex = ttcIndex;
    }

    /**
     * Get the file name of the font.
     *
     * @return The file name of the font file.
     */
    @Override
    public String getFontFileName() {
        return fontFileName;
    }

    /**
     * Get the font full name, as specified at construction.
     *
     * @return The full name of the font (may include style
     *         name etc).
     */
    @Override
    public String getFontName() {
        // Compared ignoring case by the name lookups in TTFontLanguageMapping, as are the family
        // and localized names.
        return name;
    }

    /**
     * Get the font family name as specified at constuction.
     *
     * @return The family name of the font (family name alone).
     */
    @Override
    public String getFontFamilyName() {
        return familyName;
    }

    /**
     * Get the localised full name for the font.
     * This is the font file family name (as used in Font objects)
     * plus the name of the style (e.g. Arial Bold).
     *
     * @return The localised font name.
     */
    @Override
    public String getLocalizedFontName() {
        return localizedName;
    }

    /**
     * Get the localized font family name, normally the same as
     * the non-localised name (font family name alone).
     *
     * @return The localised font file family name.
     */
    @Override
    public String getLocalizedFontFamilyName() {
        return localizedFamilyName;
    }

    /**
     * Check whether the font style is bold.
     *
     * @return <CODE>true</CODE> if the font style is bold,
     *         <CODE>false</CODE> otherwise.
     */
    @Override
    public boolean isBold() {
        return bold;
    }

    /**
     * Check whether the font style is italic.
     *
     * @return <CODE>true</CODE> if the font style is italic,
     *         <CODE>false</CODE> otherwise.
     */
    @Override
    public boolean isItalic() {
        return italic;
    }

    /**
     * Get the index of the font in the True Type collection
     * font file (or 0 for a plain TrueType font file).
     *
     * @return The font index in a TrueType Collection file.
     */
    @Override
    public int getTTCIndex() {
        // 0 for a plain TrueType file. For a collection file it selects which font inside the file
        // is meant.
        return ttcIndex;
    }

    /**
     * Get a String description of this mapping.
     *
     * @return A text representation of this mapping.
     */
    @Override
    public String toString() {
        // The output is the file name, a tab, the four names each in single quotes, then
        // tab-separated style flags and index, e.g. "x.ttc\t'X Bold' 'X' 'X Bold' 'X'\tIs
        // bold:true\tIs Italic:false\tTTCIndex:1".
        StringBuffer buff =
            new StringBuffer(fontFileName);
        buff.append("\t'").append(name).append("'")
            .append(" '").append(familyName).append("'")
            .append(" '").append(localizedName).append("'")
            .append(" '").append(localizedFamilyName).append("'");
        buff.append("\tIs bold:").append(bold);
        buff.append("\tIs Italic:").append(italic);
        buff.append("\tTTCIndex:").append(ttcIndex);
        return buff.toString();
    }

    /**
     * Get the mapped languages.
     *
     * @return The set of String objects that represent the
     *         languages that this font has been mapped to.
     */
    Collection getLanguages() {
        // The same collection passed to the constructor, typically holding English language names.
        return languages;
    }

    /**
     * Get the mapped locales.
     *
     * @return The set of String objects that represent the
     *         locales that this font has been mapped to.
     */
    Collection getLocales() {
        // The same collection passed to the constructor; lookups compare entries by exact string,
        // such as "en" or "en_GB".
        return locales;
    }
}
