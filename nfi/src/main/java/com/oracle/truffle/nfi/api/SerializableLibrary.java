package com.oracle.truffle.nfi.api;

import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.Library;

/**
 * Values that write their own native representation into a buffer, such as a long double.
 */
public abstract class SerializableLibrary extends Library {

    protected SerializableLibrary() {
    }

    /**
     * False unless the receiver exports it; without an export, serialize throws
     * UnsupportedMessageException instead of writing anything.
     */
    public boolean isSerializable(Object receiver) {
        return false;
    }

    /**
     * Writes the receiver's native bytes into the buffer through the buffer's InteropLibrary.
     */
    public void serialize(Object receiver, Object buffer) throws UnsupportedMessageException {
        throw UnsupportedMessageException.create();
    }
}
