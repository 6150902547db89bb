package stdlib.math;

public class DoubleUtilsBase {
    protected DoubleUtilsBase() {
    }

    // Java's cast already gives NaN -> 0 and clamps to the int range.
    public static int toInt(double value) {
        return (int) value;
    }
}
