package app.allerel.core.intent;

/**
 * Extras of the intents that switch AllerelActivity's screens, and the keys of the stored
 * preferences. A screen request carries FRAGMENT_TYPE and INLINE_FLAG set to INLINE_VALUE.
 */
public class IntentExtras {
    public static final String FRAGMENT_TYPE = "fragment_type";
    public static final String INLINE_FLAG = "inline_flag";
    public static final String INLINE_VALUE = "inline";

    // The page a screen goes back to.
    public static final String EXTRA_RESULT_TYPE = "result_type";

    /**
     * Preference keys for PreferenceStore; renaming one loses the value already stored under the
     * old name.
     */
    public static final String CONNECT_TYPE_KEY = "connect_type";
    public static final String DISPLAY_MODE_KEY = "display_mode";
}
