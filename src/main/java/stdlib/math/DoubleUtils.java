/*
 * Exposes toInt publicly by passing the value straight to DoubleUtilsBase.toInt.
 */
package stdlib.math;

public final class DoubleUtils extends DoubleUtilsBase {
    public static int toInt(double value) {
        return DoubleUtilsBase.toInt(value);
    }
}
