/*
 * Wraps a native address held as a long, treating zero as the null pointer and sharing one
 * instance for it.
 */
package com.oracle.truffle.nfi;

/**
 * A native pointer value, or the null pointer.
 */
final class NFIPointer {

    private static final NFIPointer NULL = new NFIPointer(0);

    final long nativePointer;

    private NFIPointer(long nativePointer) {
        this.nativePointer = nativePointer;
    }

    static NFIPointer create(long nativePointer) {
        // Every zero maps to the shared NULL, so create(0) returns the same object as nullPtr().
        return nativePointer == 0 ? NULL : new NFIPointer(nativePointer);
    }

    static NFIPointer nullPtr() {
        return NULL;
    }

    boolean isNull() {
        return nativePointer == 0;
    }

    boolean isPointer() {
        return true;
    }

    long asPointer() {
        return nativePointer;
    }
}
