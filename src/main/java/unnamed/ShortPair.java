/*
 * Mutable holder for two short values, low and high.
 */
package unnamed;

public final class ShortPair {
    public short low, high;
}
