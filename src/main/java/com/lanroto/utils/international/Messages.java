package com.lanroto.utils.international;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Classe de support pour les messages internes à concerto.
 *
 * Utilise le bundle de propriétés com.lanroto.utils.international.concerto.
 * Ces fichiers contiennent les traductions
 * pour chaque package et classes qui ont été spécifiées : tous les messages
 * peuvent être classés de façon arborescente
 *
 */
public class Messages {

    /**
     * Base name of the bundle. The locale-specific files fall back to the base file for missing
     * keys.
     */
    private static final String RESOURCE = "com.lanroto.utils.international.concerto";

    private ResourceBundle rb;

    /**
     * The JVM default locale is captured here. Later changes to the default take effect only
     * through setLocale.
     */
    public Messages() {
        rb = ResourceBundle.getBundle(RESOURCE, Locale.getDefault());
    }

    /**
     * Retourne le message concerto correspondant aux locale courante. Selon les
     * fichiers de propriétés.
     *
     * Voir la doc de rb.getString.
     *
     * @param obj
     *            nom du package ou objet pour le message souhaité
     * @param key
     *            clef du message souhaitée
     * @return le message
     */
    public String getMessage(Object obj, String key) {
        return getMessage(obj, key, null);
    }

    /**
     * Retourne le message concerto correspondant aux locale courante. Selon les
     * fichiers de propriétés.
     *
     * Voir la doc de rb.getString.
     *
     * @param obj
     *            nom du package ou objet pour le message souhaité
     * @param key
     *            clef du message souhaitée
     * @param context
     *            suffixe optionnel ajouté à la clef
     * @return le message, ou la clef si aucun message n'existe
     */
    public String getMessage(Object obj, String key, String context) {
        // obj must not be null. A String is used as the prefix itself, any other object
        // contributes its class name. For example, obj "a.b", key "title" and context "short" give
        // "a.b.title.short".
        String name = obj.getClass().getName();
        if (obj instanceof String) {
            name = (String) obj;
        }
        StringBuffer key2 = new StringBuffer();
        key2.append(name);
        key2.append(".");
        key2.append(key);
        if (context != null) {
            key2.append(".");
            key2.append(context);
        }

        try {
            // A missing key returns the composed key itself, so callers get readable text instead
            // of an exception.
            return rb.getString(key2.toString());
        } catch (MissingResourceException mre) {
            // on retourne la clef
            return key2.toString();
        }
    }

    /**
     * Recharge le bundle de messages pour la locale donnée.
     *
     * @param locale
     *            nouvelle locale
     */
    public void setLocale(Locale locale) {
        // Replaces the bundle for all later lookups. A MissingResourceException is passed on to
        // the caller when no bundle exists.
        rb = ResourceBundle.getBundle(RESOURCE, locale);
    }
}
