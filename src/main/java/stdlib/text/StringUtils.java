/*
 * Forwards equalsIgnoreCase with its three arguments to StringSupport.
 */
package stdlib.text;

public final class StringUtils extends StringUtilsBase {
    public static boolean equalsIgnoreCase(String str, String other, boolean ignoreCase) {
        return StringSupport.equalsIgnoreCase(str, other, ignoreCase);
    }
}
