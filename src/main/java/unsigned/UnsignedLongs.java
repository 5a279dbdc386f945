/*
 * Unsigned arithmetic and formatting on long values whose 64 bits are read as a number from 0 to
 * 2^64-1.
 */
package unsigned;

import com.google.common.base.Preconditions;

public abstract class UnsignedLongs {
    /**
     * Flipping the sign bit maps unsigned order onto signed order. compare(-1L, 1L) compares
     * Long.MAX_VALUE with Long.MIN_VALUE+1 and returns 1, since 2^64-1 exceeds 1.
     */
    public static int compare(long first, long second) {
        return UnsignedLongCompare.compareUnsigned(flipSignBit(first), flipSignBit(second));
    }

    public static long divide(long dividend, long divisor) {
        // A negative divisor is at least 2^63 as unsigned, so the quotient can only be 0 or 1.
        if (divisor < 0) {
            return compare(dividend, divisor) < 0 ? 0L : 1L;
        }
        if (dividend >= 0) {
            return dividend / divisor;
        }
        // Halving makes the dividend non-negative for signed division, and doubling back can fall
        // short by one, which the remainder check adds. Example: dividend -1 (2^64-1), divisor 10:
        // 9223372036854775807/10 gives 922337203685477580, doubled 1844674407370955160. The
        // remainder 15 is not below 10, so the result is 1844674407370955161.
        long quotient = ((dividend >>> 1) / divisor) << 1;
        return quotient + (compare(dividend - (quotient * divisor), divisor) < 0 ? 0 : 1);
    }

    private static long flipSignBit(long value) {
        return value ^ Long.MIN_VALUE;
    }

    public static String toUnsignedString(long value) {
        return toUnsignedStringRadix(value, 10);
    }

    public static String toUnsignedStringRadix(long value, int radix) {
        Preconditions.checkArgument(radix >= 2 && radix <= 36, "radix (%s) must be between Character.MIN_RADIX and Character.MAX_RADIX", radix);
        if (value == 0) {
            return "0";
        }
        if (value > 0) {
            return Long.toString(value, radix);
        }
        // Only negative values reach here; 64 chars suffice because radix 2 needs at most 64
        // digits.
        int position = 64;
        char[] chars = new char[64];
        int mask = radix - 1;
        // Power-of-two radix: each digit is the low bits under mask, and the unsigned shift drops
        // them.
        if ((radix & mask) == 0) {
            int shift = Integer.numberOfTrailingZeros(radix);
            do {
                position--;
                chars[position] = Character.forDigit(((int) value) & mask, radix);
                value >>>= shift;
            } while (value != 0);
        } else {
            long quotient;
            // For an even radix, halving both value and radix gives the unsigned quotient through
            // signed division; an odd radix goes through divide.
            if ((radix & 1) == 0) {
                quotient = (value >>> 1) / (radix >>> 1);
            } else {
                quotient = divide(value, radix);
            }
            long longRadix = radix;
            // After this low digit the quotient is positive and below 2^63, so the loop can use
            // signed % and /. Example: -1 in radix 10 gives quotient 1844674407370955161 and low
            // digit 5.
            chars[63] = Character.forDigit((int) (value - (quotient * longRadix)), radix);
            position = 63;
            while (quotient > 0) {
                position--;
                chars[position] = Character.forDigit((int) (quotient % longRadix), radix);
                quotient /= longRadix;
            }
        }
        return new String(chars, position, 64 - position);
    }
}
