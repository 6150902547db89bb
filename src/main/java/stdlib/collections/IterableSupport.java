package stdlib.collections;

import java.util.Collection;

public final class IterableSupport {
    private IterableSupport() {
    }

    // A Collection's size; any other Iterable gives the default.
    public static <T> int sizeOrDefault(Iterable<? extends T> iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : defaultSize;
    }
}
