/*
 * Replaces the NFI's native backend: a stand-in for the maker's backend, doing the native work
 * through jffi.
 */
package nfi.nativebackend;

import com.kenai.jffi.MemoryIO;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;

/**
 * The 16 native bytes of a long double, little endian: a long double result, or the buffer that a
 * long double argument serializes itself into. The NFI reads and writes it through InteropLibrary's
 * buffer messages.
 */
final class LongDoubleBuffer {

    static final int SIZE = 16;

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
