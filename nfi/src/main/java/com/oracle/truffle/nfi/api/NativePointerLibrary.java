package com.oracle.truffle.nfi.api;

import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.Library;

/**
 * Values that are native pointers: NFI pointers and symbols, and longs.
 */
public abstract class NativePointerLibrary extends Library {

    protected NativePointerLibrary() {
    }

    /**
     * Defaults for receivers without an export: not a pointer, and asPointer throws
     * UnsupportedMessageException.
     */
    public boolean isPointer(Object receiver) {
        return false;
    }

    public long asPointer(Object receiver) throws UnsupportedMessageException {
        throw UnsupportedMessageException.create();
    }
}
