/*
 * Replaces the NFI's native backend: a stand-in for the maker's backend, doing the native work
 * through jffi.
 */
package nfi.nativebackend;

import com.kenai.jffi.MemoryIO;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * The 16 native bytes of a long double, little endian: a long double result, or the buffer that a
 * long double argument serializes itself into. The NFI reads and writes it through InteropLibrary's
 * buffer messages.
 */
final class LongDoubleBuffer {

    static final int SIZE = 16;

    private static final int BIAS = 16383;
    private static final int MAX_EXPONENT = 0x7fff;

    final byte[] bytes;

    LongDoubleBuffer() {
        this(new byte[SIZE]);
    }

    LongDoubleBuffer(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * The long double at a native address.
     */
    static LongDoubleBuffer read(long address) {
        byte[] bytes = new byte[SIZE];
        MemoryIO.getInstance().getByteArray(address, bytes, 0, SIZE);
        return new LongDoubleBuffer(bytes);
    }

    private long getLong(int offset) {
        long value = 0;
        for (int i = 7; i >= 0; i--) {
            value = value << 8 | (bytes[offset + i] & 0xFF);
        }
        return value;
    }

    /**
     * The exact value of x87 extended bytes, or null for infinity and NaN: bytes 0-7 are the
     * significand with its integer bit at bit 63, bytes 8-9 the sign (bit 15) and the exponent.
     */
    BigDecimal fp80Value() {
        long significand = getLong(0);
        int signAndExponent = (bytes[8] & 0xFF) | (bytes[9] & 0xFF) << 8;
        int exponent = signAndExponent & MAX_EXPONENT;
        if (exponent == MAX_EXPONENT) {
            return null;
        }
        // a denormal (exponent 0) has the exponent of the smallest normal
        BigDecimal value = exact(unsigned(significand), Math.max(exponent, 1) - BIAS - 63);
        return (signAndExponent & 0x8000) != 0 ? value.negate() : value;
    }

    /**
     * The exact value of IEEE binary128 bytes, or null for infinity and NaN: bytes 0-7 are the low
     * 64 fraction bits, bytes 8-15 the sign (bit 63), the exponent (bits 48-62) and the high 48
     * fraction bits.
     */
    BigDecimal fp128Value() {
        long low = getLong(0);
        long high = getLong(8);
        int exponent = (int) (high >>> 48) & MAX_EXPONENT;
        if (exponent == MAX_EXPONENT) {
            return null;
        }
        // the leading 1 is implicit, except in a denormal (exponent 0)
        long highSignificand = (high & 0xFFFF_FFFF_FFFFL) | (exponent != 0 ? 1L << 48 : 0);
        BigInteger significand = BigInteger.valueOf(highSignificand).shiftLeft(64).or(unsigned(low));
        BigDecimal value = exact(significand, Math.max(exponent, 1) - BIAS - 112);
        return high < 0 ? value.negate() : value;
    }

    private static BigInteger unsigned(long value) {
        BigInteger result = BigInteger.valueOf(value & Long.MAX_VALUE);
        return value < 0 ? result.setBit(63) : result;
    }

    /**
     * significand * 2^exponent as an exact decimal.
     */
    private static BigDecimal exact(BigInteger significand, int exponent) {
        if (significand.signum() == 0) {
            return BigDecimal.ZERO;
        } else if (exponent >= 0) {
            return new BigDecimal(significand.shiftLeft(exponent));
        } else {
            // 2^-n = 5^n / 10^n
            return new BigDecimal(significand.multiply(BigInteger.valueOf(5).pow(-exponent)), -exponent).stripTrailingZeros();
        }
    }

    static final class Interop extends InteropLibrary {

        @Override
        public boolean accepts(Object receiver) {
            return receiver instanceof LongDoubleBuffer;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

        @Override
        public boolean hasBufferElements(Object receiver) {
            return true;
        }

        @Override
        public long getBufferSize(Object receiver) {
            return ((LongDoubleBuffer) receiver).bytes.length;
        }

        @Override
        public byte readBufferByte(Object receiver, long byteOffset) throws UnsupportedMessageException {
            byte[] bytes = ((LongDoubleBuffer) receiver).bytes;
            if (byteOffset < 0 || byteOffset >= bytes.length) {
                throw UnsupportedMessageException.create();
            }
            return bytes[(int) byteOffset];
        }

        @Override
        public void writeBufferByte(Object receiver, long byteOffset, byte value) throws UnsupportedMessageException {
            byte[] bytes = ((LongDoubleBuffer) receiver).bytes;
            if (byteOffset < 0 || byteOffset >= bytes.length) {
                throw UnsupportedMessageException.create();
            }
            bytes[(int) byteOffset] = value;
        }
    }
}
