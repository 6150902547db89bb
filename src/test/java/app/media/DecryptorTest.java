/*
 * Checks that Decryptor.decrypt rejects text that does not split on ']' into three parts, with
 * IllegalArgumentException in each case: two parts, two parts with a trailing ']', and four parts.
 */
package app.media;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecryptorTest {
    @Test
    public void rejectsTextWithoutThreeParts() {
        assertThrows(IllegalArgumentException.class, () -> Decryptor.decrypt("header", "c2FsdA==]aXY="));
        assertThrows(IllegalArgumentException.class, () -> Decryptor.decrypt("header", "c2FsdA==]aXY=]"));
        assertThrows(IllegalArgumentException.class, () -> Decryptor.decrypt("header", "a]b]c]d"));
    }
}
