/*
 * One locale for the NLS generator: a locale name, a display name and a table of message-key
 * translations. NLSGenerator sorts locales by name, writes the display name first, then calls
 * getTranslation for each message key and records -1 where no translation is stored. Equality and
 * hashing use only the locale name.
 */
package com.fenreren.nls.generator;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class NLSLocale {

    // Reserved name, used as suffix of the locale names immutable
    private static final String LOCALES_IMMUTABLES_SUFFIX = "locales"; //$NON-NLS-1$
    
    private String localeName;

    private String displayName;

    /**
     * This is a Hashtable, so a put or get with a null key or value throws NullPointerException
     * instead of storing or returning null.
     */
    private final Map<String, String> translations;

    public NLSLocale(String localeName, String displayName) {
        translations = new Hashtable<String, String>();
        // Goes through the setters so their checks also apply at construction; a null locale name
        // throws NullPointerException from the equals call.
        setLocaleName(localeName);
        setDisplayName(displayName);
    }

    public String getTranslation(String msgKey) {
        return translations.get(msgKey);
    }

    public void addTranslation(String msgKey, String translation) {
        translations.put(msgKey, translation);
    }

    /**
     * Builds a separate HashMap with every value escaped by normalizeTranslation and leaves
     * translations itself unchanged.
     */
    private Map<String, String> normalizeTranslations() {
        final Map<String, String> normalizedTranslations = new HashMap<String, String>();
        for (final Map.Entry<String, String> entry : translations.entrySet()) {
            normalizedTranslations.put(entry.getKey(), normalizeTranslation(entry.getValue()));
        }
        return normalizedTranslations;
    }

    /**
     * Escapes carriage return, newline and tab as a backslash followed by r, n or t, and doubles
     * each backslash. For example, the three characters a, tab, b become the four characters a,
     * backslash, t, b. All other characters pass through unchanged.
     */
    private String normalizeTranslation(String translation) {
        final StringBuilder sb = new StringBuilder();
        final int len = translation.length();
        int i = -1;
        while (++i < len) {
            final char currentChar = translation.charAt(i);
            switch (currentChar) {
            case '\r':
                sb.append('\\');
                sb.append('r');
                break;
            case '\n':
                sb.append('\\');
                sb.append('n');
                break;
            case '\t':
                sb.append('\\');
                sb.append('t');
                break;
            case '\\':
                sb.append(currentChar);
                sb.append(currentChar);
                break;
            default:
                sb.append(currentChar);
                break;
            }
        }
        return sb.toString();
    }

    public void setDisplayName(String displayName) {
        if (displayName == null) {
            throw new NullPointerException("null display name");
        }
        this.displayName = displayName;
    }

    /**
     * The name "locales" is reserved because NLSGenerator names the locale-name list header +
     * "_locales" and each locale header + "_" + its name, so a locale with that name would clash.
     */
    public void setLocaleName(String localeName) {
        if (localeName.equals(LOCALES_IMMUTABLES_SUFFIX)) {
            throw new IllegalArgumentException("invalid locale name " + localeName);
        }
        this.localeName = localeName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLocaleName() {
        return localeName;
    }

    /**
     * Two locales with the same name are equal whatever their display names or translations, so a
     * Set keeps only one of them.
     */
    @Override
    public boolean equals(Object o) {
        if ((o == null) || !(o instanceof NLSLocale)) {
            return false;
        }
        final NLSLocale that = (NLSLocale) o;
        return localeName.equals(that.getLocaleName());
    }

    @Override
    public int hashCode() {
        return localeName.hashCode();
    }
}
