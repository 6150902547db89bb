package stdlib.text;

public final class StringSupport {
    private StringSupport() {
    }

    // Two nulls are equal, one null is not.
    public static boolean equalsIgnoreCase(String str, String other, boolean ignoreCase) {
        if (str == null) {
            return other == null;
        }
        return ignoreCase ? str.equalsIgnoreCase(other) : str.equals(other);
    }
}
