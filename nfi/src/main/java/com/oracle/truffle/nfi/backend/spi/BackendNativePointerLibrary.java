/*
 * Declares the pointer messages of backend objects, with answers for receivers that do not export
 * them: isPointer is false and asPointer throws UnsupportedMessageException.
 */
package com.oracle.truffle.nfi.backend.spi;

import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.Library;

/**
 * Backend objects that stand for a native pointer.
 */
public abstract class BackendNativePointerLibrary extends Library {

    protected BackendNativePointerLibrary() {
    }

    public boolean isPointer(Object receiver) {
        return false;
    }

    public long asPointer(Object receiver) throws UnsupportedMessageException {
        throw UnsupportedMessageException.create();
    }
}
