/*
 * Empty base class; its protected constructor limits construction to subclasses and its package.
 */
package stdlib.collections;

public class IterableUtilsBase {
    protected IterableUtilsBase() {
    }
}
