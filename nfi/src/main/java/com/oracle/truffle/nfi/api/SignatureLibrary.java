package com.oracle.truffle.nfi.api;

import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.Library;

/**
 * The messages of a signature: call a native function through it, bind a native function to it,
 * and make a native function pointer of a guest function.
 */
public abstract class SignatureLibrary extends Library {

    protected SignatureLibrary() {
    }

    /**
     * The signature is the receiver and picks the library; functionPointer and args are handed on
     * as they are. Abstract, so a receiver without an export has no fallback.
     */
    public abstract Object call(Object signature, Object functionPointer, Object... args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException;

    /**
     * An executable that calls the native function through the signature.
     */
    public abstract Object bind(Object signature, Object functionPointer);

    /**
     * A native function pointer whose calls execute the guest function.
     */
    public abstract Object createClosure(Object signature, Object executable);
}
