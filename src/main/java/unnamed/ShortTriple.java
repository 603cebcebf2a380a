/*
 * Mutable holder for three short values.
 */
package unnamed;

public final class ShortTriple {
    public short first, second, third;
}
