package com.ralnoro.nls.l10n.font;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Loads TrueType fonts from the font files of the mappings,
 * and finds the mappings (and iText file names) for font names,
 * styles or font attributes.
 */
final class LoadTTFont {
    /** System property naming the folder of the font files. */
    private static final String FONT_DIR_PROPERTY =
        "com.ralnoro.nls.l10n.font.dir";
    /** The size of a font when none is given (as for AWT). */
    private static final int DEFAULT_SIZE = 12;

    /** The mappings that fonts are looked up in. */
    private final PropMappings mappings;

    /**
     * Constructor.
     *
     * @param mappings The mappings that fonts are looked up in.
     */
    LoadTTFont(final PropMappings mappings) {
        this.mappings = mappings;
    }

    /**
     * Load the named font with the given style and size.
     *
     * @param name The name of the font.
     * @param style AWT style of the font.
     * @param size AWT font size.
     *
     * @return The font, or a logical AWT font if there is no match.
     */
    Font loadFont(final String name, final int style, final int size) {
        return loadFont(findTrueTypeFontInfo(name,style),name,style,size);
    }

    /**
     * Load the named font, the name possibly ending in style
     * names (e.g. "Arial Bold Italic").
     *
     * @param name The name of the font.
     *
     * @return The font, or a logical AWT font if there is no match.
     */
    Font loadFont(final String name) {
        return loadFont(findTrueTypeFontInfo(name),name,
                        getStyle(name,null),DEFAULT_SIZE);
    }

    /**
     * Load the font specified by font attributes.
     *
     * @param attributes The font attributes.
     *
     * @return The font, or a logical AWT font if there is no match.
     */
    Font loadFont(final Map attributes) {
        Font font = (Font)attributes.get(TextAttribute.FONT);
        float size = DEFAULT_SIZE;
        if (font != null) {
            size = font.getSize2D();
        }
        Object value = attributes.get(TextAttribute.SIZE);
        if (value instanceof Number) {
            size = ((Number)value).floatValue();
        }

        AffineTransform transform = null;
        value = attributes.get(TextAttribute.TRANSFORM);
        if (value instanceof Number) {
            size = ((Number)value).floatValue();
        } else if (value instanceof TransformAttribute) {
            transform = ((TransformAttribute)value).getTransform();
        } else if (value instanceof AffineTransform) {
            transform = (AffineTransform)value;
        }

        String[] name = new String[1];
        int style = getStyle(attributes,name);
        font = loadFont(findStyledName(name[0],style),name[0],style,size);
        if (transform != null) {
            font = font.deriveFont(transform);
        }
        return font;
    }

    /**
     * Get the iText file name (the path of the font file, with
     * ",N" added for font N of a TrueType collection).
     *
     * @param name Font name.
     * @param style AWT style.
     *
     * @return The iText file name, or null if no font is found.
     */
    String getITextFileName(final String name, final int style) {
        TTFontInfo info = findTrueTypeFontInfo(name,style);
        if (info == null) {
            return null;
        }
        String fileName = getFontFile(info).getPath();
        if (fileName.toLowerCase().endsWith(".ttc")) {
            fileName += "," + info.getTTCIndex();
        }
        return fileName;
    }

    /**
     * Find the mapping for a font name that best matches a style:
     * the same bold and italic, else the same bold, else the first.
     *
     * @param name Font name.
     * @param style AWT style.
     *
     * @return The closest match, or null if there is none.
     */
    TTFontInfo findTrueTypeFontInfo(final String name, final int style) {
        TTMappingInfo[] found = mappings.getMappingsForName(name);
        boolean bold = (style & Font.BOLD) != 0;
        boolean italic = (style & Font.ITALIC) != 0;

        TTFontInfo boldMatch = null;
        for (int i=0;i<found.length;i++) {
            if (found[i].isBold() == bold) {
                if (found[i].isItalic() == italic) {
                    return found[i];
                }
                if (boldMatch == null) {
                    boldMatch = found[i];
                }
            }
        }
        if (boldMatch != null) {
            return boldMatch;
        }
        return found.length > 0 ? found[0] : null;
    }

    /**
     * Find the mapping for a font name that may end in style
     * names (e.g. "Arial Bold Italic").
     *
     * @param name Full font name, may include style.
     *
     * @return The closest match, or null if there is none.
     */
    TTFontInfo findTrueTypeFontInfo(final String name) {
        return findStyledName(name,Font.PLAIN);
    }

    /**
     * Find the mapping for font attributes.
     *
     * @param attributes The font attributes.
     *
     * @return The closest match, or null if there is none.
     */
    TTFontInfo findTrueTypeFontInfo(final Map attributes) {
        String[] name = new String[1];
        int style = getStyle(attributes,name);
        return findStyledName(name[0],style);
    }

    /**
     * Find the mapping for a font name that may end in style
     * names: the whole name is tried first, then the name without
     * the style names.
     *
     * @param name Font name, may include style, or null.
     * @param style AWT style, to which that of the name is added.
     *
     * @return The closest match, or null if there is none.
     */
    private TTFontInfo findStyledName(final String name, final int style) {
        if (name == null) {
            return null;
        }
        String[] baseName = new String[1];
        int fullStyle = style | getStyle(name,baseName);
        TTFontInfo info = findTrueTypeFontInfo(name,fullStyle);
        if (info == null && !baseName[0].equals(name)) {
            info = findTrueTypeFontInfo(baseName[0],fullStyle);
        }
        return info;
    }

    /**
     * Get the AWT style given by the style names at the end
     * of a font name (Bold, Italic or Oblique).
     *
     * @param name The font name.
     * @param baseName If not null, receives at index 0 the font
     *        name without its style names.
     *
     * @return The AWT style.
     */
    private static int getStyle(final String name, final String[] baseName) {
        int style = Font.PLAIN;
        String rest = name;
        int pos = rest.lastIndexOf(' ');
        while (pos > 0) {
            String word = rest.substring(pos+1);
            if (word.equalsIgnoreCase("Bold")) {
                style |= Font.BOLD;
            } else if (word.equalsIgnoreCase("Italic")
                       || word.equalsIgnoreCase("Oblique")) {
                style |= Font.ITALIC;
            } else {
                break;
            }
            rest = rest.substring(0,pos);
            pos = rest.lastIndexOf(' ');
        }
        if (baseName != null) {
            baseName[0] = rest;
        }
        return style;
    }

    /**
     * Get the font name and AWT style given by font attributes.
     * FAMILY replaces the name of FONT and may include style
     * names, WEIGHT and POSTURE are then ignored.
     *
     * @param attributes The font attributes.
     * @param name Receives at index 0 the font name.
     *
     * @return The AWT style.
     */
    private static int getStyle(final Map attributes, final String[] name) {
        int style = Font.PLAIN;
        Font font = (Font)attributes.get(TextAttribute.FONT);
        if (font != null) {
            name[0] = font.getName();
            style = font.getStyle();
        }

        String family = (String)attributes.get(TextAttribute.FAMILY);
        if (family != null) {
            name[0] = family;
            return style | getStyle(family,null);
        }

        Object value = attributes.get(TextAttribute.WEIGHT);
        if (value instanceof Number) {
            if (((Number)value).floatValue()
                >= TextAttribute.WEIGHT_BOLD.floatValue()) {
                style |= Font.BOLD;
            } else {
                style &= ~Font.BOLD;
            }
        }
        value = attributes.get(TextAttribute.POSTURE);
        if (value instanceof Number) {
            if (((Number)value).floatValue() != 0) {
                style |= Font.ITALIC;
            } else {
                style &= ~Font.ITALIC;
            }
        }
        return style;
    }

    /**
     * Load the font of a mapping from its file, in the style
     * requested joined with that of the mapping.
     *
     * @param info The mapping, may be null.
     * @param name The font name, for a logical font.
     * @param style AWT style.
     * @param size AWT font size.
     *
     * @return The font, or a logical AWT font if there is no
     *         mapping or its file cannot be read.
     */
    private static Font loadFont(final TTFontInfo info,
                                 final String name,
                                 final int style,
                                 final float size) {
        if (info != null) {
            int fontStyle = style;
            if (info.isBold()) {
                fontStyle |= Font.BOLD;
            }
            if (info.isItalic()) {
                fontStyle |= Font.ITALIC;
            }
            try {
                Font[] fonts = Font.createFonts(getFontFile(info));
                return fonts[info.getTTCIndex()].deriveFont(fontStyle,size);
            } catch (FontFormatException e) {
                // Not a font file - use a logical font.
            } catch (IOException e) {
                // No such file - use a logical font.
            }
        }
        return new Font(name,style,DEFAULT_SIZE).deriveFont(size);
    }

    /**
     * Get the font file of a mapping: in the folder given by
     * the system property, else in the Fonts folder of Windows,
     * else the file name as it stands.
     *
     * @param info The mapping.
     *
     * @return The font file.
     */
    private static File getFontFile(final TTFontInfo info) {
        String dir = System.getProperty(FONT_DIR_PROPERTY);
        if (dir == null && System.getenv("WINDIR") != null) {
            dir = new File(System.getenv("WINDIR"),"Fonts").getPath();
        }
        if (dir == null) {
            return new File(info.getFontFileName());
        }
        return new File(dir,info.getFontFileName());
    }
}
