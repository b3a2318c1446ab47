package com.oracle.truffle.nfi;

import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;

/**
 * The native long double: x87 80-bit extended (FP80) and IEEE binary128 (FP128), both little
 * endian. A guest number passed as a long double is wrapped in FP80Number or FP128Number, which
 * write its native bytes into the backend's buffer; a long double result comes back as a buffer of
 * native bytes, read into a double.
 *
 * Both formats have a sign, a 15-bit exponent with bias 16383 and a significand. Here the
 * significand is held as 64 bits with its integer bit at bit 63, as FP80 stores it; FP128 drops the
 * integer bit and keeps 112 fraction bits.
 */
final class LongDoubleUtil {

    /**
     * Both formats store an unbiased exponent e as e + 16383, so 1.0 is stored with exponent
     * 0x3FFF.
     */
    private static final int BIAS = 16383;
    /**
     * An all-ones exponent marks infinity or NaN in both formats.
     */
    private static final int MAX_EXPONENT = 0x7fff;

    private LongDoubleUtil() {
    }

    /**
     * A number in the common form: sign, biased exponent, 64-bit significand.
     */
    private record Parts(boolean negative, int exponent, long significand) {

        /**
         * Every long is exact here, because its magnitude always fits the 64-bit significand and
         * nothing is rounded.
         */
        static Parts ofLong(long value) {
            if (value == 0) {
                return new Parts(false, 0, 0);
            }
            long magnitude = Math.abs(value); // Long.MIN_VALUE stays 2^63, read as unsigned
            // The shift moves the top set bit to bit 63. For 5 the shift is 61, which gives
            // exponent BIAS + 2 and significand 0xA000_0000_0000_0000.
            int shift = Long.numberOfLeadingZeros(magnitude);
            return new Parts(value < 0, BIAS + 63 - shift, magnitude << shift);
        }

        static Parts ofDouble(double value) {
            long bits = Double.doubleToRawLongBits(value);
            boolean negative = bits < 0;
            int exponent = (int) (bits >>> 52) & 0x7ff;
            long fraction = bits & ((1L << 52) - 1);
            // Infinity and NaN keep the integer bit set and move the 52 fraction bits to bits
            // 11..62, so a NaN payload survives and infinity keeps a zero fraction.
            if (exponent == 0x7ff) {
                return new Parts(negative, MAX_EXPONENT, Long.MIN_VALUE | fraction << 11);
            } else if (exponent != 0) {
                // A normal double only needs its exponent re-biased: 1.0 has exponent 1023, which
                // becomes 16383 with significand 0x8000_0000_0000_0000.
                return new Parts(negative, exponent - 1023 + BIAS, Long.MIN_VALUE | fraction << 11);
            } else if (fraction == 0) {
                // Signed zero keeps its sign.
                return new Parts(negative, 0, 0);
            } else {
                // A subnormal double is fraction * 2^-1074, and normalizing lifts its top bit to
                // bit 63. The smallest one, fraction 1, gets shift 63 and exponent BIAS - 1074,
                // well inside the 15-bit range.
                int shift = Long.numberOfLeadingZeros(fraction);
                return new Parts(negative, BIAS + 63 - shift - 1074, fraction << shift);
            }
        }

        double toDouble() {
            double magnitude;
            if (exponent == MAX_EXPONENT) {
                // Only the fraction below the integer bit decides here: zero gives infinity,
                // anything else gives NaN.
                magnitude = significand << 1 == 0 ? Double.POSITIVE_INFINITY : Double.NaN;
            } else if (significand == 0) {
                magnitude = 0;
            } else {
                // round the unsigned significand to a double, keeping the lowest bit as sticky
                double unsigned = significand >= 0 ? significand : 2.0 * ((significand >>> 1) | (significand & 1));
                // The value is significand * 2^(exponent - BIAS - 63), so exponent 16383 with
                // significand 2^63 gives 1.0. Results beyond the double range become infinity, and
                // tiny ones become a subnormal or zero.
                magnitude = Math.scalb(unsigned, exponent - BIAS - 63);
            }
            // The sign is applied last, so negative zero comes out as -0.0.
            return negative ? -magnitude : magnitude;
        }
    }

    private static Parts toParts(Object number, InteropLibrary numberInterop, boolean isLong) throws UnsupportedMessageException {
        return isLong ? Parts.ofLong(numberInterop.asLong(number)) : Parts.ofDouble(numberInterop.asDouble(number));
    }

    /**
     * The buffer is little endian: the lowest byte of value goes to offset, for up to 8 bytes.
     */
    private static void write(Object buffer, InteropLibrary bufferInterop, int offset, long value, int size) throws UnsupportedMessageException {
        for (int i = 0; i < size; i++) {
            bufferInterop.writeBufferByte(buffer, offset + i, (byte) (value >>> (8 * i)));
        }
    }

    private static long read(Object buffer, InteropLibrary bufferInterop, int offset, int size) throws UnsupportedMessageException {
        long value = 0;
        for (int i = 0; i < size; i++) {
            // The mask stops a negative byte from sign-extending over the bytes already read.
            value |= (bufferInterop.readBufferByte(buffer, offset + i) & 0xFFL) << (8 * i);
        }
        return value;
    }

    static final class FP80Number {

        final Object number;

        FP80Number(Object number) {
            this.number = number;
        }

        boolean isSerializable() {
            return true;
        }

        /**
         * 8 bytes of significand, then 2 bytes of sign and exponent.
         */
        private static void serialize(FP80Number receiver, Object buffer, InteropLibrary numberInterop, InteropLibrary bufferInterop, boolean isLong) {
            try {
                Parts parts = toParts(receiver.number, numberInterop, isLong);
                write(buffer, bufferInterop, 0, parts.significand, 8);
                // The sign is bit 15 of this 16-bit word, above the 15-bit exponent; 1.0 writes
                // 0x3FFF here.
                write(buffer, bufferInterop, 8, (parts.negative ? 0x8000 : 0) | parts.exponent, 2);
            } catch (UnsupportedMessageException ex) {
                throw new IllegalStateException("long double buffer not writable", ex);
            }
        }

        static double toDouble(Object buffer, InteropLibrary bufferInterop) {
            try {
                long significand = read(buffer, bufferInterop, 0, 8);
                // Two bytes give 0..0xFFFF, so any value of 0x8000 or above has the sign bit set.
                int signAndExponent = (int) read(buffer, bufferInterop, 8, 2);
                return new Parts(signAndExponent >= 0x8000, signAndExponent & MAX_EXPONENT, significand).toDouble();
            } catch (UnsupportedMessageException ex) {
                throw new IllegalStateException("long double buffer not readable", ex);
            }
        }

        static class Serialize {

            static void doLong(FP80Number receiver, Object buffer, InteropLibrary numberInterop, InteropLibrary bufferInterop) {
                serialize(receiver, buffer, numberInterop, bufferInterop, true);
            }

            static void doDouble(FP80Number receiver, Object buffer, InteropLibrary numberInterop, InteropLibrary bufferInterop) {
                serialize(receiver, buffer, numberInterop, bufferInterop, false);
            }
        }
    }

    static final class FP128Number {

        final Object number;

        FP128Number(Object number) {
            this.number = number;
        }

        boolean isSerializable() {
            return true;
        }

        /**
         * The low 64 fraction bits, then sign, exponent and the high 48 fraction bits.
         */
        private static void serialize(FP128Number receiver, Object buffer, InteropLibrary numberInterop, InteropLibrary bufferInterop, boolean isLong) throws UnsupportedMessageException {
            Parts parts = toParts(receiver.number, numberInterop, isLong);
            // Shifting out the integer bit leaves 63 fraction bits at the top of the word, so the
            // lowest 49 of the 112 fraction bits are always written as zero.
            long fraction = parts.significand << 1;
            // The low word keeps the last 16 of those fraction bits in its top bits.
            write(buffer, bufferInterop, 0, fraction << 48, 8);
            // For 1.0 this writes 0x3FFF_0000_0000_0000, and the low word is zero. Exceptions from
            // reading the number or writing the buffer reach the caller unwrapped.
            write(buffer, bufferInterop, 8, (parts.negative ? Long.MIN_VALUE : 0) | (long) parts.exponent << 48 | fraction >>> 16, 8);
        }

        static double toDouble(Object buffer, InteropLibrary bufferInterop) {
            try {
                long low = read(buffer, bufferInterop, 0, 8);
                long high = read(buffer, bufferInterop, 8, 8);
                int exponent = (int) (high >>> 48) & MAX_EXPONENT;
                // the lowest bit is sticky for the 49 fraction bits that do not fit
                long sticky = (low & ((1L << 49) - 1)) != 0 ? 1 : 0;
                // The integer bit is implicit unless the exponent is 0. The 48 high fraction bits
                // go to bits 15..62, and the top 15 bits of the low word go to bits 0..14.
                long significand = (exponent != 0 ? Long.MIN_VALUE : 0) | (high & 0xFFFF_FFFF_FFFFL) << 15 | low >>> 49 | sticky;
                return new Parts(high < 0, exponent, significand).toDouble();
            } catch (UnsupportedMessageException ex) {
                throw new IllegalStateException("long double buffer not readable", ex);
            }
        }

        static class Serialize {

            static void doLong(FP128Number receiver, Object buffer, InteropLibrary numberInterop, InteropLibrary bufferInterop) throws UnsupportedMessageException {
                serialize(receiver, buffer, numberInterop, bufferInterop, true);
            }

            static void doDouble(FP128Number receiver, Object buffer, InteropLibrary numberInterop, InteropLibrary bufferInterop) throws UnsupportedMessageException {
                serialize(receiver, buffer, numberInterop, bufferInterop, false);
            }
        }
    }
}
