package unnamed;

/**
 * Product name and version strings, held as static fields.
 */
class Version {
    public static String _copyright = "Example Corp. Copyright 2001";
    public static String _productName = "Real Time Monitoring Tool";
    public static String _majorVersion = "3.3";
    public static String _minorVersion = "(0.18)";

    Version() {
    }
}
