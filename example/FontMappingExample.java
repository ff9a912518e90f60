/*
 * Command-line demo that takes a font name (first argument) and a language (second argument). It
 * prints the font's languages and locales, the fonts mapped to that language and to the default
 * locale, and whether the font supports the language. It then prints the AWT font loaded for the
 * name and its iText file name.
 */
import java.awt.Font;
import java.util.Arrays;
import java.util.Locale;

import com.ralnoro.nls.l10n.font.TTFontInfo;
import com.ralnoro.nls.l10n.font.TTFontLanguageMapping;

/**
 * Example: prints what the font language mapping answers for
 * a font name and a language given on the command line.
 */
public class FontMappingExample {
    public static void main(String[] args) {
        // Both arguments are required; with fewer than two the run ends with an array index
        // exception.
        String fontName = args[0];
        String language = args[1];

        System.out.println("Languages of " + fontName + ": "
            + Arrays.toString(TTFontLanguageMapping.getLanguagesForFont(fontName)));
        System.out.println("Locales of " + fontName + ": "
            + Arrays.toString(TTFontLanguageMapping.getLocalesForFont(fontName)));
        print("Fonts for " + language,
              TTFontLanguageMapping.getFontsForLanguage(language));
        print("Fonts for " + Locale.getDefault(),
              TTFontLanguageMapping.getFontsForLocale(Locale.getDefault()));
        System.out.println("Has support for " + language + ": "
            + TTFontLanguageMapping.hasSupport(fontName, language));

        // A name with no mapping still yields a logical AWT font, not null.
        Font font = TTFontLanguageMapping.loadFont(fontName, Font.PLAIN, 12);
        System.out.println("Loaded font: " + font);
        // Prints null when the name has no mapping.
        System.out.println("iText file name: "
            + TTFontLanguageMapping.getITextFileName(fontName, Font.PLAIN));
    }

    private static void print(String title, TTFontInfo[] fonts) {
        System.out.println(title + ":");
        // One line per font via its toString; an empty array prints only the title.
        for (int i=0;i<fonts.length;i++) {
            System.out.println("  " + fonts[i]);
        }
    }
}
