/*
 * Builds log tags from a class's simple name and provides logging methods whose bodies are empty,
 * so calls to them produce no output.
 */
package velvenor.freedom.tools;

public class LogHelper {

    public static final boolean mDebug = false;

    public static String makeLogTag(Class cls) {
        return cls.getSimpleName();
    }
    public static void v(String tag, String format, Object... args) {
    }

    public static void i(String tag, String message) {
    }

    public static void d(String tag, String message) {
    }

    public static void e(String tag, String message) {
    }
    public static void e(String message) {
    }

}
