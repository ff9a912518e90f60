package com.ralnoro.nls.l10n.font;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

/**
 * The TrueType font mappings read from the properties files
 * for the default locale. An entry has the font file name as
 * its key (with ",N" added for font N of a TrueType collection)
 * and a value of the form
 * <code>full name;family name;bold;italic;locales;languages</code>,
 * the locales and languages being comma separated.
 */
final class PropMappings {
    /** Name of the resource bundle of mappings. */
    private static final String BUNDLE_NAME =
        "com.ralnoro.nls.l10n.font.ttmappings";

    /** All the mappings, in order of their keys. */
    private final TTMappingInfo[] fontMappings;

    /**
     * Read the mappings for the default locale (including those
     * of its parent locales).
     */
    PropMappings() {
        ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);
        List<String> keys = Collections.list(bundle.getKeys());
        Collections.sort(keys);

        fontMappings = new TTMappingInfo[keys.size()];
        for (int i=0;i<fontMappings.length;i++) {
            String key = keys.get(i);
            String fileName = key;
            int ttcIndex = 0;
            int pos = key.lastIndexOf(',');
            if (pos >= 0) {
                fileName = key.substring(0,pos);
                ttcIndex = Integer.parseInt(key.substring(pos+1).trim());
            }

            String[] values = bundle.getString(key).split(";");
            // The names are also the keys of the localized names.
            fontMappings[i] = new TTMappingInfo(fileName,
                values[0], values[1], values[0], values[1], ttcIndex,
                Boolean.valueOf(values[2].trim()).booleanValue(),
                Boolean.valueOf(values[3].trim()).booleanValue(),
                toList(values[4]), toList(values[5]));
        }
    }

    /**
     * Get all the mappings.
     *
     * @return The mappings for the default locale.
     */
    TTMappingInfo[] getFontMappings() {
        return fontMappings;
    }

    /**
     * Get the mappings for a font file name, or a file name
     * without extension, font name or family name (localized
     * or not) where case is not important.
     *
     * @param name The file name or font name.
     *
     * @return The mappings with that name, an empty array if
     *         there are none.
     */
    TTMappingInfo[] getMappingsForName(final String name) {
        List<TTMappingInfo> results =
            new ArrayList<TTMappingInfo>();

        for (int i=0;i<fontMappings.length;i++) {
            String fileName = fontMappings[i].getFontFileName();
            int pos = fileName.lastIndexOf('.');
            if ( name.equals(fileName)
                || (pos > 0 && name.equalsIgnoreCase(fileName.substring(0,pos)))
                || name.equalsIgnoreCase(fontMappings[i].getFontName())
                || name.equalsIgnoreCase(fontMappings[i].getFontFamilyName())
                || name.equalsIgnoreCase(fontMappings[i].getLocalizedFontName())
                || name.equalsIgnoreCase(fontMappings[i].getLocalizedFontFamilyName()) ) {
                results.add(fontMappings[i]);
            }
        }

        return results.toArray(new TTMappingInfo[results.size()]);
    }

    /**
     * Split a comma separated list.
     *
     * @param list The comma separated list.
     *
     * @return The trimmed items of the list.
     */
    private static List<String> toList(final String list) {
        List<String> items = new ArrayList<String>();
        String[] values = list.split(",");
        for (int i=0;i<values.length;i++) {
            items.add(values[i].trim());
        }
        return items;
    }
}
