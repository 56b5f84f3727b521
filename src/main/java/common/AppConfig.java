package common;

/**
 * Build-wide switches, set once at start.
 */
public class AppConfig {

    /**
     * Debug logging; AppInitializer forces it off.
     */
    public static boolean debug;

    /**
     * Nothing turns ads on, so no ad request is ever made.
     */
    public static boolean adsEnabled;
}
