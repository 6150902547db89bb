/*
 * Forwards sizeOrDefault with its two arguments unchanged to IterableSupport.
 */
package stdlib.collections;

public final class IterableUtils extends IterableUtilsBase {
    public static <T> int sizeOrDefault(Iterable<? extends T> iterable, int defaultSize) {
        return IterableSupport.sizeOrDefault(iterable, defaultSize);
    }
}
