/*
 * Tests how values of the simple native types are converted to and from their native form, using
 * the converter nodes that a type's cached state provides. The helpers type, toNative and
 * fromNative build a type from a simple type and get a converter from its cached state on each
 * call; one test instead reuses a single node across several types. Long doubles are checked byte
 * by byte: the converted value is serialized into Buffer, a 16-byte array that answers
 * InteropLibrary's buffer messages, and then read back from it.
 */
package com.oracle.truffle.nfi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.nfi.ConvertTypeNodeFactory.ConvertToNativeNodeGen;
import com.oracle.truffle.nfi.api.SerializableLibrary;
import com.oracle.truffle.nfi.backend.spi.types.NativeSimpleType;

import org.junit.jupiter.api.Test;

/**
 * The conversion rules of the simple types, through the generated conversion nodes.
 */
class ConvertTypeTest {

    /**
     * Only the simple type's cached state is given; the other two constructor arguments stay null.
     */
    private static NFIType type(NativeSimpleType simpleType) {
        return new NFIType(SimpleTypeCachedState.get(simpleType), null, null);
    }

    private static Object toNative(NativeSimpleType simpleType, Object value) throws UnsupportedTypeException {
        NFIType type = type(simpleType);
        return type.cachedState.createToNative().execute(type, value);
    }

    private static Object fromNative(NativeSimpleType simpleType, Object value) throws UnsupportedTypeException {
        NFIType type = type(simpleType);
        return type.cachedState.createFromNative().execute(type, value);
    }

    @Test
    void integersToNative() throws UnsupportedTypeException {
        assertEquals((byte) 7, toNative(NativeSimpleType.SINT8, (byte) 7));
        assertEquals((byte) -5, toNative(NativeSimpleType.SINT8, (short) -5));
        // UINT8 accepts 0 to 255 and keeps the bits in a Java byte, so 255 (0xFF) becomes (byte)
        // -1; the char 'A' is taken by its code.
        assertEquals((byte) -1, toNative(NativeSimpleType.UINT8, 255));
        assertEquals((byte) 'A', toNative(NativeSimpleType.UINT8, 'A'));
        // Booleans become 1 or 0 in integer types, as true here and false for SINT32 below show.
        assertEquals((byte) 1, toNative(NativeSimpleType.SINT8, true));
        // Wider unsigned types also narrow to the signed Java type of the same width: 0xFFFF gives
        // (short) -1 and 0xFFFFFFFF gives -1.
        assertEquals((short) -1, toNative(NativeSimpleType.UINT16, 0xFFFF));
        assertEquals(-1, toNative(NativeSimpleType.UINT32, 0xFFFF_FFFFL));
        assertEquals(0, toNative(NativeSimpleType.SINT32, false));
        // A double with no fraction is accepted for an integer type, so 3.0 gives 3L.
        assertEquals(3L, toNative(NativeSimpleType.SINT64, 3.0));
        // Out-of-range values throw instead of wrapping: 256 for SINT8, -32769 just below SINT16's
        // -32768, and 2^32 for UINT32. A fraction such as 3.5 and a string also throw, even a
        // string that holds a number.
        assertThrows(UnsupportedTypeException.class, () -> toNative(NativeSimpleType.SINT8, 256));
        assertThrows(UnsupportedTypeException.class, () -> toNative(NativeSimpleType.SINT16, -32769));
        assertThrows(UnsupportedTypeException.class, () -> toNative(NativeSimpleType.UINT32, 0x1_0000_0000L));
        assertThrows(UnsupportedTypeException.class, () -> toNative(NativeSimpleType.SINT64, 3.5));
        assertThrows(UnsupportedTypeException.class, () -> toNative(NativeSimpleType.SINT32, "1"));
    }

    @Test
    void unsignedFromNativeZeroExtends() throws UnsupportedTypeException {
        // On reading back, an unsigned type widens to the next larger Java type with the upper
        // bits zero: (byte) -1 is 0xFF, which comes back as (short) 255. SINT8 keeps -1 as a byte.
        assertEquals((short) 255, fromNative(NativeSimpleType.UINT8, (byte) -1));
        assertEquals(0xFFFF, fromNative(NativeSimpleType.UINT16, (short) -1));
        assertEquals(0xFFFF_FFFFL, fromNative(NativeSimpleType.UINT32, -1));
        assertEquals((byte) -1, fromNative(NativeSimpleType.SINT8, (byte) -1));
    }

    @Test
    void floatingToNative() throws UnsupportedTypeException {
        // The double 0.1 is not exactly representable as a float, yet it is narrowed to 0.1f
        // rather than rejected.
        assertEquals(0.1f, toNative(NativeSimpleType.FLOAT, 0.1));
        assertEquals(0.5f, toNative(NativeSimpleType.FLOAT, 0.5f));
        assertEquals(2.0, toNative(NativeSimpleType.DOUBLE, 2));
        // Long.MAX_VALUE, 2^63 - 1, has no exact double and rounds to 2^63; true becomes 1.0.
        assertEquals(0x1p63, toNative(NativeSimpleType.DOUBLE, Long.MAX_VALUE));
        assertEquals(1.0, toNative(NativeSimpleType.DOUBLE, true));
        assertThrows(UnsupportedTypeException.class, () -> toNative(NativeSimpleType.FLOAT, "0.5"));
    }

    @Test
    void pointers() throws Exception {
        InteropLibrary interop = InteropLibrary.getUncached();
        // A nonzero address comes back as an object whose asPointer gives the same address.
        // Address 0 and Java null both give an object that reports isNull, for POINTER and for
        // VOID.
        Object pointer = fromNative(NativeSimpleType.POINTER, 0x1234L);
        assertEquals(0x1234L, interop.asPointer(pointer));
        assertEquals(true, interop.isNull(fromNative(NativeSimpleType.POINTER, 0L)));
        assertEquals(true, interop.isNull(fromNative(NativeSimpleType.POINTER, null)));
        assertEquals(true, interop.isNull(fromNative(NativeSimpleType.VOID, null)));
        // NULLABLE passes null through as null and returns the very same pointer object, as
        // assertSame requires.
        assertNull(toNative(NativeSimpleType.NULLABLE, null));
        assertSame(pointer, toNative(NativeSimpleType.NULLABLE, pointer));
    }

    @Test
    void cachedConverterGoesGenericAfterThreeTypes() throws UnsupportedTypeException {
        // A single node converts four types and then the first type again, so its results must
        // stay right however its cached cases change after each new type. The final string must
        // still be rejected by this reused node.
        ConvertTypeNode convert = ConvertToNativeNodeGen.create();
        assertEquals((byte) -1, convert.execute(type(NativeSimpleType.UINT8), 255));
        assertEquals(5, convert.execute(type(NativeSimpleType.SINT32), 5L));
        assertEquals(1.5f, convert.execute(type(NativeSimpleType.FLOAT), 1.5));
        assertEquals(4L, convert.execute(type(NativeSimpleType.SINT64), 4));
        assertEquals((byte) -1, convert.execute(type(NativeSimpleType.UINT8), 255));
        assertThrows(UnsupportedTypeException.class, () -> convert.execute(type(NativeSimpleType.SINT64), "4"));
    }

    /**
     * A native long double buffer, as the backend hands it over.
     */
    static final class Buffer {

        /**
         * Sixteen bytes hold either format; the expected FP80 arrays below have zeros in the top
         * six bytes.
         */
        final byte[] bytes = new byte[16];

        static {
            // One shared instance serves both cached and uncached use and reports itself as not
            // adoptable. Reads and writes index the array directly, so any offset above 15 throws
            // ArrayIndexOutOfBoundsException.
            InteropLibrary library = new InteropLibrary() {

                @Override
                public boolean accepts(Object receiver) {
                    return receiver instanceof Buffer;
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
                public byte readBufferByte(Object receiver, long byteOffset) {
                    return ((Buffer) receiver).bytes[(int) byteOffset];
                }

                @Override
                public void writeBufferByte(Object receiver, long byteOffset, byte value) {
                    ((Buffer) receiver).bytes[(int) byteOffset] = value;
                }
            };
            // This static block runs when Buffer is first initialized, at the first new Buffer()
            // in serialize, so the export is registered before any buffer reaches the serializing
            // library.
            LibraryExport.register(Buffer.class, new LibraryExport<InteropLibrary>(InteropLibrary.class, Buffer.class, false, false, 0) {

                @Override
                protected InteropLibrary createUncached(Object receiver) {
                    return library;
                }

                @Override
                protected InteropLibrary createCached(Object receiver) {
                    return library;
                }
            });
        }
    }

    /**
     * The number is first converted with toNative, so the native form is what gets serialized,
     * here into a fresh, zeroed Buffer by the uncached SerializableLibrary.
     */
    private static Buffer serialize(NativeSimpleType simpleType, Object number) throws Exception {
        Buffer buffer = new Buffer();
        LibraryFactory.resolve(SerializableLibrary.class).getUncached().serialize(toNative(simpleType, number), buffer);
        return buffer;
    }

    /**
     * Lays out a 128-bit value as two 64-bit halves, the low half in bytes 0 to 7 and the high
     * half in bytes 8 to 15, each with its least significant byte first. For example, low =
     * 0x8000000000000000 puts 0x80 at byte 7.
     */
    private static byte[] littleEndian(long low, long high) {
        byte[] bytes = new byte[16];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (low >>> (8 * i));
            bytes[8 + i] = (byte) (high >>> (8 * i));
        }
        return bytes;
    }

    @Test
    void longDoubleBytes() throws Exception {
        // 1.0: FP80 has the integer bit and the biased exponent 0x3fff, FP128 only the exponent
        assertArrayEquals(littleEndian(0x8000_0000_0000_0000L, 0x3fff), serialize(NativeSimpleType.FP80, 1L).bytes);
        // -1.0 differs from 1.0 only in the sign bit, the top bit of the 16-bit sign-and-exponent
        // word, so 0x3fff becomes 0xbfff.
        assertArrayEquals(littleEndian(0x8000_0000_0000_0000L, 0xbfff), serialize(NativeSimpleType.FP80, -1.0).bytes);
        assertArrayEquals(littleEndian(0, 0x3fff_0000_0000_0000L), serialize(NativeSimpleType.FP128, 1.0).bytes);
        // 3 is 1.5 * 2^1: the exponent rises by one to 0x4000, and the fraction's first bit (worth
        // 0.5) is bit 47 of the high half. Integers such as 3L are accepted like doubles.
        assertArrayEquals(littleEndian(0, 0x4000_8000_0000_0000L), serialize(NativeSimpleType.FP128, 3L).bytes);
        // Infinity has the all-ones exponent 0x7fff and a zero fraction.
        assertArrayEquals(littleEndian(0, 0x7fff_0000_0000_0000L), serialize(NativeSimpleType.FP128, Double.POSITIVE_INFINITY).bytes);
        assertThrows(UnsupportedTypeException.class, () -> toNative(NativeSimpleType.FP80, "1.0"));
    }

    @Test
    void longDoubleRoundTrip() throws Exception {
        for (NativeSimpleType simpleType : new NativeSimpleType[]{NativeSimpleType.FP80, NativeSimpleType.FP128}) {
            // The values are a fraction, a negative subnormal double, the most negative long, a
            // power of two above the long range, and zero. Each must read back as exactly the
            // double it started as.
            for (Object number : new Object[]{0.1, -2.5e-310, Long.MIN_VALUE, 0x1p70, 0.0}) {
                Buffer buffer = serialize(simpleType, number);
                // The expected value is a boxed Double, so the comparison uses Double.equals: it
                // fails if 0.0 comes back as -0.0 or if the last bit differs.
                assertEquals(((Number) number).doubleValue(), fromNative(simpleType, buffer), simpleType + " " + number);
            }
            // Under Double.equals a NaN equals a NaN, so this checks that NaN survives the round
            // trip.
            assertEquals(Double.NaN, fromNative(simpleType, serialize(simpleType, Double.NaN)));
        }
        // 1 + 2^-53 + 2^-100: above the halfway point between two doubles only by a bit that a double drops
        Buffer aboveTie = new Buffer();
        // In FP128 the low half's bit 63 is the fraction's 2^-49 place, so bit 59 is 2^-53 (half a
        // unit in the last place of a double near 1) and bit 12 is 2^-100.
        System.arraycopy(littleEndian(1L << 59 | 1L << 12, 0x3fff_0000_0000_0000L), 0, aboveTie.bytes, 0, 16);
        // A value exactly halfway would round to even, down to 1.0. The extra 2^-100 puts it above
        // the tie, so it must round up to 1 + 2^-52, which prints as 1.0000000000000002.
        assertEquals(1.0000000000000002, fromNative(NativeSimpleType.FP128, aboveTie));
    }
}
