/*
 * Returns capture group 1 of the first match of the pattern in the source, or an empty string when
 * nothing matches. The pattern is compiled on every call.
 */
package data;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {
    public static String extractGroup(String source, String pattern) {
        Matcher matcher = Pattern.compile(pattern).matcher(source);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            return "";
        }
    }
}
