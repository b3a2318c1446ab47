package com.oracle.truffle.nfi.backend.spi;

import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.Library;

/**
 * Calls through a backend signature, and makes native function pointers that call back.
 */
public abstract class NFIBackendSignatureLibrary extends Library {

    protected NFIBackendSignatureLibrary() {
    }

    /**
     * Calls the native function with arguments already converted to the signature's native types.
     */
    public abstract Object call(Object signature, Object functionPointer, Object... args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException;

    /**
     * A native function pointer whose calls execute the executable with the native arguments; it
     * stays valid while the returned object lives.
     */
    public abstract Object createClosure(Object signature, Object executable);
}
