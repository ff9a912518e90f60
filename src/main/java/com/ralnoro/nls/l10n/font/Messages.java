package com.ralnoro.nls.l10n.font;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized messages (such as the localized names of fonts)
 * for the default locale.
 */
final class Messages {
    /** Name of the resource bundle of messages. */
    private static final String BUNDLE_NAME =
        "com.ralnoro.nls.l10n.font.messages";

    /**
     * Do not allow construction of this utility class.
     */
    private Messages() {
    }

    /**
     * Get the message for a key, in the default locale at
     * the time of the call.
     *
     * @param key The key of the message.
     *
     * @return The message, or the key itself if there is no
     *         message for it.
     */
    static String getString(final String key) {
        try {
            return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
