package com.oracle.truffle.nfi.backend.spi.types;

/**
 * The simple native types of a signature.
 */
public enum NativeSimpleType {
    /**
     * Backends turn each constant into a type through NFIBackendLibrary.getSimpleType or
     * getArrayType.
     */
    VOID,
    UINT8,
    SINT8,
    UINT16,
    SINT16,
    UINT32,
    SINT32,
    UINT64,
    SINT64,
    FLOAT,
    DOUBLE,
    FP80,
    FP128,
    POINTER,
    STRING,
    NULLABLE
}
