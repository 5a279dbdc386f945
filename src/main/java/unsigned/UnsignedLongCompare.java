/*
 * Plain signed three-way comparison of two longs returning -1, 0 or 1; callers get unsigned order
 * by flipping sign bits first.
 */
package unsigned;

public abstract class UnsignedLongCompare {
    public static int compareUnsigned(long first, long second) {
        if (first < second) {
            return -1;
        }
        if (first > second) {
            return 1;
        }
        return 0;
    }
}
