package com.oracle.truffle.nfi.backend.spi;

import com.oracle.truffle.api.library.Library;

/**
 * Builds a signature from the backend's types.
 */
public abstract class NFIBackendSignatureBuilderLibrary extends Library {

    protected NFIBackendSignatureBuilderLibrary() {
    }

    /**
     * Arguments keep the order of these calls; a makeVarargs call splits them into fixed and
     * variadic ones.
     */
    public abstract void addArgument(Object receiver, Object type);

    public abstract void setReturnType(Object receiver, Object type);

    /**
     * The arguments added after this call are the variadic ones.
     */
    public abstract void makeVarargs(Object receiver);

    /**
     * The finished signature, the receiver of NFIBackendSignatureLibrary.
     */
    public abstract Object build(Object receiver);
}
