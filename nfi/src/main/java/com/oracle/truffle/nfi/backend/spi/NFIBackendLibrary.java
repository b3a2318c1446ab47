package com.oracle.truffle.nfi.backend.spi;

import com.oracle.truffle.api.library.Library;
import com.oracle.truffle.nfi.backend.spi.types.NativeSimpleType;

/**
 * The messages of a backend object: its types, and a builder of its signatures.
 */
public abstract class NFIBackendLibrary extends Library {

    protected NFIBackendLibrary() {
    }

    /**
     * The returned type objects are passed to addArgument and setReturnType of a builder from the
     * same backend.
     */
    public abstract Object getSimpleType(Object receiver, NativeSimpleType type);

    /**
     * An array of elements of the given simple type.
     */
    public abstract Object getArrayType(Object receiver, NativeSimpleType type);

    /**
     * The type of an argument that the backend injects: its environment pointer.
     */
    public abstract Object getEnvType(Object receiver);

    /**
     * A new builder, the receiver of NFIBackendSignatureBuilderLibrary.
     */
    public abstract Object createSignatureBuilder(Object receiver);
}
