package com.ralnoro.nls.l10n.font;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Class for mapping languages or locales back to the names
 * of TrueType fonts.
 */
public class TTFontLanguageMapping {
    /**
     * Map of language or locale properties files
     * indexed by locale.
     */
    private static final Map<Locale, PropMappings> pMappings =
        new WeakHashMap<Locale, PropMappings>();
    /**
     * Map of classes for loading true type fonts
     * indexed by locale.
     */
    private static final Map<Locale, LoadTTFont> loadTTFont =
        new WeakHashMap<Locale, LoadTTFont>();
    /** Empty array of fonts - for returns. */
    private static final TTFontInfo[] EMPTY_FONTS =
        new TTFontInfo[0];

    /**
     * Do not allow construction of this utility class.
     */
    private TTFontLanguageMapping() {
    }

    /**
     * Get the file names of the font files that are in
     * the language mapping configuration. Note that fonts
     * may not be mapped in all locales.
     *
     * @return An array of file names of fonts used for
     *         language mapping, for the default locale.
     */
    public static String[] getFontFileNames() {
        // A set, so that a file named by several mappings is returned only once; the order of the
        // returned array is therefore unspecified.
        Set<String> results =
            new HashSet<String>();

        // The mappings come from the cache for the current default locale, so the result can
        // differ after Locale.setDefault is called.
        TTMappingInfo[] fontMappings =
            getPMappings().getFontMappings();
        for (int i=0;i<fontMappings.length;i++) {
            results.add(fontMappings[i].getFontFileName());
        }

        return results.toArray(new String[results.size()]);
    }

    /**
     * Get the information about mappings for a particular true
     * type font name or name of file containing the font. Note
     * that fonts may not be mapped for all languages or locales.
     *
     * @param fontName A font name (excluding style name), or a
     *                 font file name. Case is important for
     *                 font file names.
     *
     * @return The information for any font files with the name
     *         or file name specified by <code>fontName</code>.
     */
    public static TTFontInfo[] getTTFontInfo(final String fontName) {
        List<TTMappingInfo> results =
            new ArrayList<TTMappingInfo>();

        TTMappingInfo[] mappings =
            getPMappings().getMappingsForName(fontName);

        for (int i=0;i<mappings.length;i++) {
            // Every mapping returned by the lookup is filtered again here. The file name must
            // match exactly, including case, while the four font and family names are compared
            // ignoring case.
            if ( fontName.equals(mappings[i].getFontFileName())
                || fontName.equalsIgnoreCase(mappings[i].getFontFamilyName())
                || fontName.equalsIgnoreCase(mappings[i].getFontName())
                || fontName.equalsIgnoreCase(mappings[i].getLocalizedFontFamilyName())
                || fontName.equalsIgnoreCase(mappings[i].getLocalizedFontName()) ) {
                results.add(mappings[i]);
            }
        }

        // An empty array when nothing passes the filter. The list holds TTMappingInfo but fills a
        // TTFontInfo array, which TTMappingInfo implements.
        return results.toArray(new TTFontInfo[results.size()]);
    }

    /**
     * Get the names (in English) of all languages that the
     * specified font file contains characters for. Note that
     * Chinese etc may appear to be missing, if the locale for
     * this JVM is <code>English_xxx.xxx</code>. They are only
     * included when <code>Locale.getDefault()</code> is used.
     *
     * @param fontName A file name or a font name (but not with
     *        style at the end) for a font supported for  the
     *        locale of the running JVM.
     *
     * @return An array of languages (English names) for the
     *         supplied font file or font name.
     */
    public static String[] getLanguagesForFont(final String fontName) {
        TTMappingInfo[] mappings =
            getPMappings().getMappingsForName(fontName);

        if (mappings.length > 0) {
            // Only the first mapping found for the name is used; languages of any further mappings
            // for the same name are not merged in. The cast holds because toArray is given a
            // String array.
            Collection languages = mappings[0].getLanguages();
            return (String[])languages.toArray(new String[languages.size()]);
        }

        // No information (true TrueType fonts supported in the JVM
        // but the properties files for other languages do not exist in
        // the locale this JVM has been started with).
        return new String[0];
    }

    /**
     * Get the locale languages (xx or xx_xx format) that the specified
     * font file contains characters for. Note that
     * Chinese etc may appear to be missing, if the locale for
     * this JVM is <code>English_xxx.xxx</code>.
     *
     * @param fontName A file name or a font name (but not with style
     *        at the end) for a font supported for the locale of the
     *        running JVM.
     *
     * @return An array of locale languages for the supplied
     *         file or font name.
     */
    public static String[] getLocalesForFont(final String fontName) {
        TTMappingInfo[] mappings =
            getPMappings().getMappingsForName(fontName);

        if (mappings.length > 0) {
            // As for languages, only the first mapping's locales are returned.
            Collection locales = mappings[0].getLocales();
            return (String[])locales.toArray(new String[locales.size()]);
        }

        // No information (true TrueType fonts supported in the JVM
        // but the properties files for other languages do not exist in
        // the locale this JVM has been started with).
        return new String[0];
    }


    /**
     * Get a list of font information objects for a particular
     * language. The returned information can be used to locate
     * particular font files that can be checked for character
     * coverage. There are no guarantees of coverage, some fonts
     * may be partially translated for the language etc.
     *
     * @param language The English name of a language, which may
     *        include a script reference such as
     *        "Chinese (traditional)".
     *
     * @return An array of Objects that have methods for retrieving
     *         the unicode mapping for family name, font name,
     *         bold, italic and font file name.
     */
    public static TTFontInfo[] getFontsForLanguage(final String language) {
        // Lower-cased once here because containsLanguage lower-cases each mapped language but
        // expects its argument to be lower case already.
        String lang = language.toLowerCase();
        String simpleLanguage = null;

        // A base name is only derived when " (" follows at least one character. "Chinese
        // (traditional)" gives "chinese", but a request beginning with " (" or without brackets
        // gives none.
        int pos = lang.indexOf(" (");
        if (pos > 0) {
            simpleLanguage = lang.substring(0,pos);
        }

        // Basically, if we have an exact language match, return
        // the mappings for that. If we have just an incomplete
        // language match (e.g. "Chinese" when "Chinese (traditional)"
        // was requested), and there are no exact matches, then return
        // those.

        List<TTMappingInfo> results = null;
        List<TTMappingInfo> languageList = null;

        TTMappingInfo[] fontMappings =
            getPMappings().getFontMappings();
        // One pass builds both lists. containsLanguage is a prefix test, so even the full match
        // accepts any mapped language that starts with the request.
        for (int i=0;i<fontMappings.length;i++) {
            if (containsLanguage(fontMappings[i],lang)) {
                if (results==null) {
                    results = new ArrayList<TTMappingInfo>();
                }
                results.add(fontMappings[i]);
            }
            // The fallback list stops growing once a full match has been seen. Entries gathered
            // before that point are discarded below, because full matches always win.
            if (results==null && simpleLanguage!=null) {
                if (containsLanguage(fontMappings[i],simpleLanguage)) {
                    if (languageList==null) {
                        languageList = new ArrayList<TTMappingInfo>();
                    }
                    languageList.add(fontMappings[i]);
                }
            }
        }

        if (results != null) {
            return results.toArray(
                    new TTFontInfo[results.size()]);
        }
        if (languageList != null) {
            return languageList.toArray(
                    new TTFontInfo[languageList.size()]);
        }
        // A shared array, but with zero length callers have nothing in it to alter.
        return EMPTY_FONTS;
    }

    /**
     * Get a list of font information objects for a particular
     * locale. The returned information can be used to locate
     * particular font files that can be checked for character
     * coverage. There are no guarantees of coverage, some fonts
     * may be partially translated for the language of that
     * locale etc. Languages are returned for any language
     * (e.g. "en") that has the same first part of the string
     * as the locale language (e.g. "en_GB"). If the country
     * is not null, then if a specific language and country
     * is present that is chosen. If not, then all font files
     * that match the language only (i.e. en) are chosen.
     *
     * @param locale The locale for which the locations should
     *        be mapped.
     *
     * @return An array of Objects that have methods for retrieving
     *         the unicode mapping for family name, font name,
     *         bold, italic and font file name.
     *         Returns an empty array if no language or locale
     *         matches are found.
     */
    public static TTFontInfo[] getFontsForLocale(final Locale locale) {
        String language = locale.getLanguage();
        List<TTMappingInfo> results =
            new ArrayList<TTMappingInfo>();

        TTMappingInfo[] fontMappings =
            getPMappings().getFontMappings();

        String country = locale.getCountry();

        // Without a country, the language-only branch below is taken.
        if ( country != null && country.length()>0 ) {
            // For en_GB this is "en_GB". Mapped locales are compared by exact string equality, so
            // case and separator must agree with the mapping data.
            String localeName = language + '_' + country;

            List<TTMappingInfo> coResults =
                new ArrayList<TTMappingInfo>();
            for (int i=0;i<fontMappings.length;i++) {
                Collection locales = fontMappings[i].getLocales();
                if (locales.contains(language)) {
                    // General matches. Keep them around in
                    // case no proper locale matches are found.
                    results.add(fontMappings[i]);
                }
                // Not an else: a mapping listing both "en" and "en_GB" is added to both lists.
                if (locales.contains(localeName)) {
                    // A proper country matched.
                    coResults.add(fontMappings[i]);
                }
            }

            // Country matches replace the language matches entirely rather than being added to
            // them.
            if (!coResults.isEmpty()) {
                // Choose the specific fonts for the locale.
                return coResults.toArray(
                        new TTFontInfo[coResults.size()]);
            } else {
                // No specific country code matches - use the
                // language matches.
                return results.toArray(
                        new TTFontInfo[results.size()]);
            }
        } else {
            // No country code provided.
            for (int i=0;i<fontMappings.length;i++) {
                Collection locales = fontMappings[i].getLocales();
                // With no country, only bare language entries match. A locale "en" does not pick
                // up mappings listed only under "en_GB".
                if (locales.contains(language)) {
                    results.add(fontMappings[i]);
                }
            }
            return results.toArray(
                    new TTFontInfo[results.size()]);
        }
    }

    /**
     * Check whether the specified language is supported by a named
     * font file. Note that no check is made of the physical file
     * for partial support of that language. This method accepts
     * languages that match the requested language in a general mode,
     * such that a request for "Chinese" would match a mapping for
     * "Chinese (traditional)".
     *
     * @param fontName The file name of a font, or the name of a font.
     *        The names must have no extension (not even ".ttf") and case
     *        is not important in the match.
     * @param language The language requested, in English.
     *
     * @return <code>true</code> if the font file contains Unicode
     *         characters for the language specified,
     *         <code>false</code> otherwise.
     *         Returns <code>false</code> if no such font exists.
     */
    public static boolean hasSupport(final String fontName,
                                      final String language) {
        String lang = language.toLowerCase();
        String simpleLanguage = null;

        int pos = lang.indexOf(" (");
        // Chinese gets no base-name fallback, so "Chinese (traditional)" only matches mapped
        // languages starting with that full string. For "Serbian (Latin)" the fallback "serbian"
        // accepts any mapped language starting with "serbian".
        if (pos>0 && !lang.startsWith("chinese")) {
            simpleLanguage = lang.substring(0,pos);
        }

        // Unlike the Locale overload and getTTFontInfo, the mappings found for the name are used
        // without re-checking their names.
        TTMappingInfo[] mappings =
            getPMappings().getMappingsForName(fontName);
        // Returns on the first mapping that matches either the full or the base language.
        for (int i=0;i<mappings.length;i++) {
            if (containsLanguage(mappings[i],lang)){
                return true;
            }
            if (simpleLanguage!=null) {
                if (containsLanguage(mappings[i],simpleLanguage)){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Check whether the specified locale is supported by a named
     * font file. Note that no check is made of the physical file
     * for partial support of that language. In practice country
     * codes may not be reliable (e.g. a "zh" code from Windows does
     * not indicate simplified or traditional unless there is a specific
     * Locale for simplified or traditional, although it can return "CN"
     * or "TW" as the country code). A locale input of "en_US" matches
     * mappings for "en" or "en_US", for example.
     *
     * @param fontName The file name of a font, or the name of a font.
     *        The names must have no extension, not even ".ttf" and
     *        case is not important.
     * @param locale The locale requested.
     *
     * @return <code>true</code> if the font file contains Unicode
     *         characters for the locale specified, <code>false</code>
     *         otherwise. Returns <code>false</code> if no such font
     *         exists.
     */
    public static boolean hasSupport(final String fontName,
                                      final Locale locale) {
        String localeName = locale.getLanguage();
        // Language alone is used first.
        String language = localeName;

        String country = locale.getCountry();

        if ( country != null && country.length()>0 ) {
            // For en_US this gives "en_US" while language stays "en", so mappings listing either
            // one match. The char plus String here concatenates.
            localeName += '_' + country;
        }

        // Chinese must match on language and country, so the bare
        // language is replaced by one that never matches.
        if (language.equals("zh")) {
            // For zh_TW only "zh_TW" can then match. For a zh locale with no country, localeName
            // is still "zh", so a bare "zh" entry does match.
            language = "xx";
        }

        TTMappingInfo[] mappings =
            getPMappings().getMappingsForName(fontName);

        for (int i=0;i<mappings.length;i++) {
            // Same name filter as getTTFontInfo: the file name is case-sensitive, the other names
            // are not.
            if ( fontName.equals(mappings[i].getFontFileName())
                || fontName.equalsIgnoreCase(mappings[i].getFontFamilyName())
                || fontName.equalsIgnoreCase(mappings[i].getFontName())
                || fontName.equalsIgnoreCase(mappings[i].getLocalizedFontFamilyName())
                || fontName.equalsIgnoreCase(mappings[i].getLocalizedFontName()) ) {
                Collection locales = mappings[i].getLocales();

                if (locales.contains(language) || locales.contains(localeName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Load the named font with the given style and size.
     * This will use not use the AWT font abilities to
     * map a logical font name to a TrueType font file;
     * this class maps on a font file name basis.
     * If the font names whole or in part contains any mention
     * of Bold etc, e.g. "Arial Bold", then the font returned
     * will be set to a bold style appropriately (the same is
     * true for its value in the Italic setting. However
     * normal AWT test of setting Bold and Italic will not
     * (and probably should not) correctly load the
     * Arial Bold font file for a request to set Arial and
     * a style of java.awt.Font.BOLD.
     *
     * @param name The name of the font (see comments for details).
     * @param style AWT style of the font.
     * @param size AWT font size.
     *
     * @return A Font object representing the closest match.
     *         A logical AWT font will be returned when no match
     *         is possible.
     */
    public static Font loadFont(final String name,
                                final int style,
                                final int size) {
        // All loading goes through the LoadTTFont cached for the current default locale.
        return getLoadTTFont().loadFont(name,style,size);
    }

    /**
     * Load the named font.
     * This will use not use the AWT font abilities to
     * map a logical font name to a TrueType font file;
     * this class maps on a font file name basis.
     * If the font names whole or in part contains any mention
     * of Bold etc, e.g. "Arial Bold", then the font returned
     * will be set to a bold style appropriately (the same is
     * true for its value in the Italic setting. However
     * normal AWT test of setting Bold and Italic will not
     * (and probably should not) correctly load the
     * Arial Bold font file for a request to set Arial and
     * a style of java.awt.Font.BOLD.
     *
     * @param name A name of the font, but which may include
     *        style (e.g. the specific font name etc).
     *
     * @return A Font object representing the closest match.
     *         A logical AWT font will be returned when no match
     *         is possible.
     */
    public static Font loadFont(final String name) {
        return getLoadTTFont().loadFont(name);
    }

    /**
     * Load the fonts specified by attributes, following
     * Sun's methods for passing in font information to
     * the constructor of Font. The "font file family name"
     * here is file_name_without_extension for a TrueType
     * font file.
     * Valid attributes here are:
     * java.awt.font.FONT - takes priority over everything else.
     * java.awt.font.TRANSFORM - Sun's AffineTransform for font.
     *                           Or a double of the size to use.
     * java.awt.font.SIZE - The size of the font.
     * java.awt.font.FAMILY - The monospace, serif or sansserif logical
     *                        font names, or a font file family name or the
     *                        font family name of a font file).
     *                        Note this will cause style values of
     *                        java.awt.font.WEIGHT etc below to be ignored.
     * java.awt.font.WEIGHT - Bold or regular.
     * java.awt.font.SLANT - For italic/oblique. Kept the same Sun
     *                       values for compatibility but if the slant
     *                       is non-zero I'm afraid you get italic.
     *
     * If any of TRANSFORM, SIZE, FAMILY, WEIGHT or SLANT
     * exist, then the values for those will be used, overriding
     * any of FONT already set.
     *
     * @param attributes The font attributes.
     *
     * @return The font loaded to match the closest match to those
     *         specified,
     *         with a size given by TRANSFORM or SIZE (in that order).
     */
    public static Font loadFont(Map attributes) {
        return getLoadTTFont().loadFont(attributes);
    }

    /**
     * Load the file name for a font (accepting a partial
     * file name).
     *
     * @param name Font name (like java.awt.Font versions).
     * @param style Style (like java.awt.Font versions).
     *
     * @return The presumed EXISTING (may not load correctly)
     *         iText font file for the assumed font.
     */
    public static String getITextFileName(final String name,
                                          final int style) {
        return getLoadTTFont().getITextFileName(name,style);
    }

    /**
     * Get the TTFontInfo for the font name specified, if
     * it can be found.
     *
     * @param name Font name (like java.awt.Font versions).
     * @param style Style (like java.awt.Font versions).
     *
     * @return A TTFontInfo for the closest match that is
     *         known to be (or has been stated to be) an
     *         existing iText TrueType font.
     */
    public static TTFontInfo findTrueTypeFontInfo(final String name,
                                                  final int style) {
        return getLoadTTFont().findTrueTypeFontInfo(name,style);
    }

    /**
     * Get the TTFontInfo for the font name specified, if
     * it can be found.
     *
     * @param name Full font name, may include style.
     *
     * @return A TTFontInfo for the closest match that is
     *         known to be (or has been stated to be) an
     *         existing iText TrueType font.
     */
    public static TTFontInfo findTrueTypeFontInfo(final String name) {
        return getLoadTTFont().findTrueTypeFontInfo(name);
    }

    /**
     * Get the closest match of TrueTypeInfo.
     *
     * @param attributes The font attributes.
     * @return The TTFontInfo of the closest match.
     */
    static TTFontInfo findTrueTypeFontInfo(Map attributes) {
        return getLoadTTFont().findTrueTypeFontInfo(attributes);
    }

    /**
     * Check that a mapping contains the given language string.
     * Prefix matching is done, so a request for "Chinese" will
     * return <CODE>true</CODE> even if only "Chinese (traditional)"
     * is present.
     *
     * @param info The mapping information from the properties that will
     *        be checked for supporting the requested language.
     * @param language The string to compare with the languages
     *        (always in lower case).
     *
     * @return Whether the language (prefix) string matches any
     *         of those in the mapping. Compared against lower
     *         case versions of the mappings input.
     */
    private static boolean containsLanguage(TTMappingInfo info,
                                            String language) {
        Collection languages = info.getLanguages();
        if (!languages.isEmpty()) {
            Iterator iter = info.getLanguages().iterator();
            while (iter.hasNext()) {
                String lng = (String)iter.next();
                // Prefix test on the lower-cased mapped name, so "chinese" matches "Chinese
                // (Traditional)". An empty argument matches any mapping that has at least one
                // language.
                if (lng.toLowerCase().startsWith(language)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds one PropMappings per default locale on first use. The map is a WeakHashMap, so an
     * entry can be dropped once its Locale key is no longer reachable elsewhere; it is then
     * rebuilt on the next call.
     */
    private static synchronized PropMappings getPMappings() {
        Locale locale = Locale.getDefault();
        PropMappings mappings =
            pMappings.get(locale);
        if (mappings==null) {
            mappings = new PropMappings();
            pMappings.put(locale,mappings);
        }
        return mappings;
    }

    /**
     * Built with the PropMappings that is current at creation. It keeps that instance even if the
     * PropMappings entry is later dropped and rebuilt.
     */
    private static synchronized LoadTTFont getLoadTTFont() {
        Locale locale = Locale.getDefault();
        LoadTTFont load = loadTTFont.get(locale);
        if (load==null) {
            load = new LoadTTFont(getPMappings());
            loadTTFont.put(locale,load);
        }
        return load;
    }

}
