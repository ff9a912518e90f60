/*
 * Checks the public lookups and font loading of TTFontLanguageMapping against the mapping bundles
 * and the font files installed under the two folders below. Each test starts with the default
 * locale set to US and the font-folder property set to the DejaVu folder. tearDown restores the
 * saved locale and clears the property, so a test may switch either freely. Expected counts and
 * orders depend on which mappings the bundles hold for each locale. files() turns results into
 * file,index strings so whole ordered lists can be compared.
 */
package com.ralnoro.nls.l10n.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests of the public jobs of TTFontLanguageMapping, on the
 * mapping files and on the font files of Debian's DejaVu and
 * WenQuanYi packages.
 */
public class TTFontLanguageMappingTest {
    /**
     * Must equal the key LoadTTFont reads for the font folder, otherwise the folders set here have
     * no effect on where files are looked up.
     */
    private static final String FONT_DIR = "com.ralnoro.nls.l10n.font.dir";
    private static final String DEJAVU = "/usr/share/fonts/truetype/dejavu";
    private static final String WQY = "/usr/share/fonts/truetype/wqy";

    /**
     * Mappings are read for the default locale, so a locale change leaking out of one test would
     * alter the counts of the others.
     */
    private Locale defaultLocale;

    @Before
    public void setUp() {
        defaultLocale = Locale.getDefault();
        // US is the baseline the unswitched assertions count against, such as 8 file names and no
        // MingLiU.
        Locale.setDefault(Locale.US);
        System.setProperty(FONT_DIR, DEJAVU);
    }

    @After
    public void tearDown() {
        Locale.setDefault(defaultLocale);
        // Also drops the WQY folder set by collectionFontAndITextFileName.
        System.clearProperty(FONT_DIR);
    }

    /** The file names of the font infos, in order. */
    private static List<String> files(final TTFontInfo[] fonts) {
        String[] names = new String[fonts.length];
        for (int i=0;i<fonts.length;i++) {
            // The collection index keeps the faces of one file apart, e.g. face 1 of mingliu.ttc
            // gives "mingliu.ttc,1"; a plain .ttf gives ",0".
            names[i] = fonts[i].getFontFileName() + "," + fonts[i].getTTCIndex();
        }
        return Arrays.asList(names);
    }

    @Test
    public void fontFileNamesDependOnDefaultLocale() {
        Set<String> names = new HashSet<String>(
            Arrays.asList(TTFontLanguageMapping.getFontFileNames()));
        assertEquals(8, names.size());
        assertTrue(names.contains("DejaVuSans-BoldOblique.ttf"));
        assertTrue(names.contains("arialbi.ttf"));
        // An unmapped name gives an empty array, not null.
        assertEquals(0, TTFontLanguageMapping.getTTFontInfo("MingLiU").length);

        // The same call must now answer for zh_TW, so the file list cannot be kept from the first
        // call.
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        String[] zhNames = TTFontLanguageMapping.getFontFileNames();
        names = new HashSet<String>(Arrays.asList(zhNames));
        // Each collection file once, though it holds two mapped fonts.
        assertEquals(zhNames.length, names.size());
        // 11 distinct names under zh_TW, collection files among them.
        assertEquals(11, names.size());
        assertTrue(names.contains("wqy-microhei.ttc"));
        assertTrue(names.contains("arial.ttf"));
    }

    @Test
    public void getTTFontInfo() {
        // A family name in any case returns all four faces, ordered by file name as the mapping
        // keys are sorted.
        assertEquals(Arrays.asList("DejaVuSans-Bold.ttf,0", "DejaVuSans-BoldOblique.ttf,0",
                                   "DejaVuSans-Oblique.ttf,0", "DejaVuSans.ttf,0"),
                     files(TTFontLanguageMapping.getTTFontInfo("dejavu sans")));
        TTFontInfo[] fonts = TTFontLanguageMapping.getTTFontInfo("Arial Bold Italic");
        assertEquals(Arrays.asList("arialbi.ttf,0"), files(fonts));
        assertTrue(fonts[0].isBold() && fonts[0].isItalic());
        assertEquals(Arrays.asList("ariali.ttf,0"),
                     files(TTFontLanguageMapping.getTTFontInfo("ariali.ttf")));
        // Case matters for file names; a file name without extension is not a font name.
        assertEquals(0, TTFontLanguageMapping.getTTFontInfo("ARIALI.TTF").length);
        assertEquals(0, TTFontLanguageMapping.getTTFontInfo("ariali").length);

        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        // The localized family name, known under zh_TW, finds face 1 of the collection, whose
        // English full name is PMingLiU.
        fonts = TTFontLanguageMapping.getTTFontInfo("新細明體");
        assertEquals(Arrays.asList("mingliu.ttc,1"), files(fonts));
        assertEquals("PMingLiU", fonts[0].getFontName());
        assertEquals("新細明體", fonts[0].getLocalizedFontFamilyName());
        // The simplified name is not known under zh_TW.
        assertEquals(0, TTFontLanguageMapping.getTTFontInfo("文泉驿微米黑").length);
    }

    @Test
    public void languagesAndLocalesForFont() {
        // Checked by membership, since the full language list depends on the bundle.
        List<String> languages =
            Arrays.asList(TTFontLanguageMapping.getLanguagesForFont("DejaVu Sans"));
        assertTrue(languages.contains("Serbian (Cyrillic)"));
        assertTrue(languages.contains("Armenian"));
        assertFalse(Arrays.asList(TTFontLanguageMapping.getLanguagesForFont("arial"))
                    .contains("Armenian"));
        assertTrue(Arrays.asList(TTFontLanguageMapping.getLocalesForFont("DejaVuSans-Bold"))
                   .contains("hy"));
        // A file with no mapping under US gives an empty array.
        assertEquals(0, TTFontLanguageMapping.getLocalesForFont("wqy-microhei.ttc").length);

        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        // Locales come back in the order the mapping lists them, zh_CN before zh_TW.
        assertEquals(Arrays.asList("zh_CN", "zh_TW"),
                     Arrays.asList(TTFontLanguageMapping.getLocalesForFont("wqy-microhei.ttc")));
        assertEquals(Arrays.asList("Chinese (simplified)"),
                     Arrays.asList(TTFontLanguageMapping.getLanguagesForFont("新宋体")));
    }

    @Test
    public void getFontsForLanguage() {
        // Case is ignored in language names.
        assertEquals(4, TTFontLanguageMapping.getFontsForLanguage("ARMENIAN").length);
        assertEquals(8, TTFontLanguageMapping.getFontsForLanguage("serbian (latin)").length);
        // No exact match: every font of the bracketed language's base name.
        assertEquals(8, TTFontLanguageMapping.getFontsForLanguage("Serbian (Montenegrin)").length);
        // Under US no font is mapped to traditional Chinese.
        assertEquals(0, TTFontLanguageMapping.getFontsForLanguage("Chinese (traditional)").length);

        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        // Both faces of each collection, sorted by file, then by index.
        assertEquals(Arrays.asList("mingliu.ttc,0", "mingliu.ttc,1",
                                   "wqy-microhei.ttc,0", "wqy-microhei.ttc,1"),
                     files(TTFontLanguageMapping.getFontsForLanguage("Chinese (traditional)")));
        assertEquals(6, TTFontLanguageMapping.getFontsForLanguage("Chinese (Hong Kong)").length);
    }

    @Test
    public void getFontsForLocale() {
        // The same 4 fonts as the Armenian language lookup.
        assertEquals(4, TTFontLanguageMapping.getFontsForLocale(new Locale("hy")).length);
        // No mapping for en_GB itself: the English ones.
        assertEquals(8, TTFontLanguageMapping.getFontsForLocale(Locale.UK).length);
        // Japan has neither an exact nor a fallback match under US.
        assertEquals(0, TTFontLanguageMapping.getFontsForLocale(Locale.JAPAN).length);

        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals(Arrays.asList("simsun.ttc,0", "simsun.ttc,1",
                                   "wqy-microhei.ttc,0", "wqy-microhei.ttc,1"),
                     files(TTFontLanguageMapping.getFontsForLocale(Locale.SIMPLIFIED_CHINESE)));
        // A bare zh with no country matches nothing, though zh_CN does.
        assertEquals(0, TTFontLanguageMapping.getFontsForLocale(Locale.CHINESE).length);
    }

    @Test
    public void hasSupportForLanguage() {
        // Case is ignored in the language.
        assertTrue(TTFontLanguageMapping.hasSupport("DejaVu Sans", "greek"));
        assertTrue(TTFontLanguageMapping.hasSupport("DejaVu Sans", "Serbian (Montenegrin)"));
        assertFalse(TTFontLanguageMapping.hasSupport("Arial", "Armenian"));
        // An unknown font gives false rather than an exception.
        assertFalse(TTFontLanguageMapping.hasSupport("NoSuchFont", "English"));

        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        // A file name without extension and a bare language name both match here.
        assertTrue(TTFontLanguageMapping.hasSupport("mingliu", "Chinese"));
        // Chinese has no fallback to the base name.
        assertFalse(TTFontLanguageMapping.hasSupport("MingLiU", "Chinese (simplified)"));
        assertFalse(TTFontLanguageMapping.hasSupport("MingLiU", "Chinese (Hong Kong)"));
    }

    @Test
    public void hasSupportForLocale() {
        // en_GB is supported through the same English fallback as getFontsForLocale.
        assertTrue(TTFontLanguageMapping.hasSupport("Arial", Locale.UK));
        assertFalse(TTFontLanguageMapping.hasSupport("Arial", new Locale("hy")));

        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        // The localized family name works as the font name.
        assertTrue(TTFontLanguageMapping.hasSupport("新細明體", Locale.TRADITIONAL_CHINESE));
        // Chinese must match on country.
        assertFalse(TTFontLanguageMapping.hasSupport("PMingLiU", Locale.SIMPLIFIED_CHINESE));
        assertFalse(TTFontLanguageMapping.hasSupport("PMingLiU", Locale.CHINESE));
    }

    @Test
    public void loadFontByNameAndStyle() {
        // A family name with Font.BOLD picks the bold face file; the name is read in English so
        // the check does not depend on the default locale.
        Font font = TTFontLanguageMapping.loadFont("DejaVu Sans", Font.BOLD, 14);
        assertEquals("DejaVu Sans Bold", font.getFontName(Locale.ENGLISH));
        assertTrue(font.isBold());
        assertEquals(14, font.getSize());

        // Style comes from the end of the name; with no size given it is 12.
        font = TTFontLanguageMapping.loadFont("DejaVu Sans Oblique");
        assertEquals("DejaVu Sans Oblique", font.getFontName(Locale.ENGLISH));
        assertTrue(font.isItalic() && !font.isBold());
        assertEquals(12, font.getSize());
    }

    @Test
    public void loadFontByAttributes() {
        Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
        // Bold comes from the style word in the family name.
        attributes.put(TextAttribute.FAMILY, "DejaVu Sans Bold");
        // SIZE overrides the default of 12.
        attributes.put(TextAttribute.SIZE, Float.valueOf(20));
        // Ignored with a family.
        attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        Font font = TTFontLanguageMapping.loadFont(attributes);
        assertEquals("DejaVu Sans Bold", font.getFontName(Locale.ENGLISH));
        assertEquals(20, font.getSize());

        // Weight and posture override the style of the font.
        attributes.clear();
        // FONT gives the name, italic style and size 9; WEIGHT_BOLD then adds bold and
        // POSTURE_REGULAR clears italic, so the Bold face is chosen.
        attributes.put(TextAttribute.FONT, new Font("DejaVu Sans", Font.ITALIC, 9));
        attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        font = TTFontLanguageMapping.loadFont(attributes);
        assertEquals("DejaVu Sans Bold", font.getFontName(Locale.ENGLISH));
        assertEquals(9, font.getSize());
        // The reverse case: regular weight clears bold and oblique posture adds italic, giving the
        // Oblique face.
        attributes.put(TextAttribute.FONT, new Font("DejaVu Sans", Font.BOLD, 9));
        attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
        attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        assertEquals("DejaVu Sans Oblique",
            TTFontLanguageMapping.loadFont(attributes).getFontName(Locale.ENGLISH));
    }

    @Test
    public void collectionFontAndITextFileName() {
        // Only the locale changes, so the DejaVu folder still applies and the path ends in the
        // bold file.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertTrue(TTFontLanguageMapping.getITextFileName("DejaVu Sans", Font.BOLD)
                   .endsWith("/DejaVuSans-Bold.ttf"));

        // The collection lives in another folder, so the property is repointed for the rest of
        // this test.
        System.setProperty(FONT_DIR, WQY);
        Font font = TTFontLanguageMapping.loadFont("WenQuanYi Micro Hei Mono", Font.PLAIN, 12);
        assertEquals("WenQuanYi Micro Hei Mono", font.getFontName(Locale.ENGLISH));
        // The localized name of face 1 gives the folder path with ",1" appended, the form used for
        // a collection font.
        assertEquals(WQY + "/wqy-microhei.ttc,1",
                     TTFontLanguageMapping.getITextFileName("文泉驿等宽微米黑", Font.PLAIN));
        // An unmapped name gives null, not a path.
        assertNull(TTFontLanguageMapping.getITextFileName("NoSuchFont", Font.PLAIN));
    }

    @Test
    public void logicalFontWhenNoFontFile() {
        // With no mapping, a logical font keeps the given name, style and size.
        Font font = TTFontLanguageMapping.loadFont("NoSuchFont", Font.ITALIC, 11);
        assertEquals("NoSuchFont", font.getName());
        assertEquals(Font.ITALIC, font.getStyle());
        assertEquals(11, font.getSize());
        // Mapped, but the file is not in the font folder.
        font = TTFontLanguageMapping.loadFont("Arial Bold");
        // The logical font keeps the whole string as its name, with bold read off its end.
        assertEquals("Arial Bold", font.getName());
        assertEquals(Font.BOLD, font.getStyle());
    }

    @Test
    public void findTrueTypeFontInfo() {
        // Bold plus italic picks the face that matches both.
        assertEquals("DejaVuSans-BoldOblique.ttf",
            TTFontLanguageMapping.findTrueTypeFontInfo("DejaVu Sans", Font.BOLD | Font.ITALIC)
                .getFontFileName());
        // The only face of that name, whatever the style.
        assertEquals("DejaVu Sans Bold",
            TTFontLanguageMapping.findTrueTypeFontInfo("DejaVu Sans Bold", Font.ITALIC)
                .getFontName());
        // Not a full name: the style is read off its end.
        assertEquals("ariali.ttf",
            TTFontLanguageMapping.findTrueTypeFontInfo("Arial Oblique").getFontFileName());
        // Lowercase with two style words still finds the bold oblique file, since Italic and
        // Oblique give the same style.
        assertEquals("DejaVuSans-BoldOblique.ttf",
            TTFontLanguageMapping.findTrueTypeFontInfo("dejavu sans bold italic")
                .getFontFileName());
        // The style word is stripped, but the rest matches no mapping, so null.
        assertNull(TTFontLanguageMapping.findTrueTypeFontInfo("NoSuchFont Bold"));
    }
}
