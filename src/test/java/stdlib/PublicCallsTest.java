/*
 * Calls helper methods directly with edge-case inputs, since the app's screens never reach them.
 * It covers sizes of iterables that are not collections, double-to-int conversion at NaN and
 * beyond the int range, case comparison that handles null, regex group extraction, and the
 * null-parameter check's message and stack trace.
 */
package stdlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import data.RegexUtil;
import stdlib.collections.IterableUtils;
import stdlib.math.DoubleUtils;
import stdlib.runtime.internal.Checks;
import stdlib.text.StringUtils;

/** The public calls that no screen of the app uses. */
public class PublicCallsTest {
    @Test
    public void helpersFollowTheirNames() {
        assertEquals(3, IterableUtils.sizeOrDefault(Arrays.asList(1, 2, 3), 9));
        Iterable<Integer> notACollection = () -> Arrays.asList(1, 2).iterator();
        // A lambda Iterable is not a Collection, so the default 9 is returned and the elements are
        // never counted.
        assertEquals(9, IterableUtils.sizeOrDefault(notACollection, 9));

        // Truncates toward zero, so -2.7 gives -2. NaN gives 0, and 1e12 is capped at
        // Integer.MAX_VALUE.
        assertEquals(-2, DoubleUtils.toInt(-2.7));
        assertEquals(0, DoubleUtils.toInt(Double.NaN));
        assertEquals(Integer.MAX_VALUE, DoubleUtils.toInt(1e12));

        assertTrue(StringUtils.equalsIgnoreCase("Video", "vIDEO", true));
        // The third argument turns on ignoring case; with false, the differing case makes the
        // strings unequal.
        assertFalse(StringUtils.equalsIgnoreCase("Video", "vIDEO", false));
        assertTrue(StringUtils.equalsIgnoreCase(null, null, true));
        assertFalse(StringUtils.equalsIgnoreCase(null, "a", true));

        assertEquals("42", RegexUtil.extractGroup("id=42;", "id=(\\d+)"));
        // When nothing matches, the result is an empty string, not null.
        assertEquals("", RegexUtil.extractGroup("none", "id=(\\d+)"));
    }

    @Test
    public void checksNameTheNullParameterAndItsMethod() {
        assertTrue(Checks.areEqual(null, null));
        assertFalse(Checks.areEqual(null, "a"));
        // A true comparison, not a subtraction: MIN_VALUE - 1 would overflow to a positive number,
        // yet the result is -1.
        assertEquals(-1, Checks.compare(Integer.MIN_VALUE, 1));
        try {
            takesValue(null);
            fail();
        } catch (NullPointerException e) {
            // The message must end with the calling class and method, then the parameter's name.
            assertTrue(e.getMessage(), e.getMessage().endsWith(getClass().getName() + ".takesValue, parameter value"));
            // The top frame is takesValue, so the check's own frames are taken out of the trace.
            assertEquals("takesValue", e.getStackTrace()[0].getMethodName());
        }
    }

    private static void takesValue(Object value) {
        Checks.checkNotNullParameter(value, "value");
    }
}
