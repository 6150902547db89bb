/*
 * Empty base class; its protected constructor limits construction to subclasses and its package.
 */
package stdlib.text;

public class StringUtilsBase {
    protected StringUtilsBase() {
    }
}
