/*
 * Replaces the NFI's native backend: a stand-in for the maker's backend, doing the native work
 * through jffi.
 */
package nfi.nativebackend;

import com.kenai.jffi.Type;
import com.oracle.truffle.nfi.backend.spi.types.NativeSimpleType;

/**
 * A type of the backend: a simple type, an array of a simple type (passed as a pointer to its
 * elements), or the injected environment pointer.
 */
final class NativeType {

    enum Kind {
        SIMPLE,
        ARRAY,
        ENV
    }

    private static final NativeType[] SIMPLE_TYPES = new NativeType[NativeSimpleType.values().length];
    private static final NativeType[] ARRAY_TYPES = new NativeType[NativeSimpleType.values().length];

    static final NativeType ENV = new NativeType(Kind.ENV, null, Type.POINTER);

    static {
        for (NativeSimpleType type : NativeSimpleType.values()) {
            SIMPLE_TYPES[type.ordinal()] = new NativeType(Kind.SIMPLE, type, toFFIType(type));
            ARRAY_TYPES[type.ordinal()] = new NativeType(Kind.ARRAY, type, Type.POINTER);
        }
    }

    final Kind kind;
    /**
     * The simple type, or for an array its element type; null for the env type.
     */
    final NativeSimpleType simpleType;
    final Type ffiType;

    private NativeType(Kind kind, NativeSimpleType simpleType, Type ffiType) {
        this.kind = kind;
        this.simpleType = simpleType;
        this.ffiType = ffiType;
    }

    /**
     * The machine's long double, the only one of the two formats that this backend supports: x87
     * extended on x86_64, IEEE binary128 on aarch64 and other Linux machines.
     */
    static final NativeSimpleType LONG_DOUBLE = System.getProperty("os.arch").matches("amd64|x86_64") ? NativeSimpleType.FP80 : NativeSimpleType.FP128;

    static NativeType simple(NativeSimpleType type) {
        if ((type == NativeSimpleType.FP80 || type == NativeSimpleType.FP128) && type != LONG_DOUBLE) {
            throw new IllegalArgumentException(type.name().toLowerCase() + " is not this machine's long double, " + LONG_DOUBLE.name().toLowerCase());
        }
        return SIMPLE_TYPES[type.ordinal()];
    }

    static NativeType array(NativeSimpleType elementType) {
        return ARRAY_TYPES[elementType.ordinal()];
    }

    /**
     * The jffi type of a simple type. Both long double formats are the machine's long double, and
     * only LONG_DOUBLE is handed out.
     */
    private static Type toFFIType(NativeSimpleType type) {
        return switch (type) {
            case VOID -> Type.VOID;
            case UINT8 -> Type.UINT8;
            case SINT8 -> Type.SINT8;
            case UINT16 -> Type.UINT16;
            case SINT16 -> Type.SINT16;
            case UINT32 -> Type.UINT32;
            case SINT32 -> Type.SINT32;
            case UINT64 -> Type.UINT64;
            case SINT64 -> Type.SINT64;
            case FLOAT -> Type.FLOAT;
            case DOUBLE -> Type.DOUBLE;
            case FP80, FP128 -> Type.LONGDOUBLE;
            case POINTER, STRING, NULLABLE -> Type.POINTER;
        };
    }
}
