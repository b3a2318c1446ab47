/*
 * Replaces the NFI's native backend: a stand-in for the maker's backend, doing the native work
 * through jffi.
 */
package nfi.nativebackend;

import com.kenai.jffi.CallContext;
import com.kenai.jffi.Closure;
import com.kenai.jffi.ClosureManager;
import com.kenai.jffi.HeapInvocationBuffer;
import com.kenai.jffi.Invoker;
import com.kenai.jffi.MemoryIO;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.nfi.api.NativePointerLibrary;
import com.oracle.truffle.nfi.api.SerializableLibrary;
import com.oracle.truffle.nfi.backend.spi.NFIBackendSignatureLibrary;
import com.oracle.truffle.nfi.backend.spi.types.NativeSimpleType;

import java.lang.ref.Reference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A built signature: the jffi call context with the backend types of the return value and the
 * arguments. The receiver of NFIBackendSignatureLibrary: calls native functions with the
 * arguments that the NFI converted, and makes closures.
 */
final class NativeSignature {

    private static final MemoryIO MEMORY = MemoryIO.getInstance();

    /**
     * Per thread, the slot of the innermost native call in progress for the first exception that a
     * closure threw during it; null while no call is in progress.
     */
    static final ThreadLocal<Throwable[]> PENDING_EXCEPTION = new ThreadLocal<>();

    final CallContext callContext;
    final NativeType retType;
    final NativeType[] argTypes;

    NativeSignature(CallContext callContext, NativeType retType, NativeType[] argTypes) {
        this.callContext = callContext;
        this.retType = retType;
        this.argTypes = argTypes;
    }

    /**
     * Calls the function with one argument for each argument type. Native memory for strings and
     * arrays lives until the call returns; arrays are copied back after it. An exception that a
     * closure threw during the call is thrown when it returns.
     */
    Object call(Object function, Object[] args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
        if (args.length != argTypes.length) {
            throw ArityException.create(argTypes.length, argTypes.length, args.length);
        }
        long address = toPointer(function);
        HeapInvocationBuffer buffer = new HeapInvocationBuffer(callContext);
        List<Runnable> afterCall = new ArrayList<>();
        Throwable[] outerPending = PENDING_EXCEPTION.get();
        Throwable[] pending = new Throwable[1];
        PENDING_EXCEPTION.set(pending);
        try {
            for (int i = 0; i < args.length; i++) {
                putArgument(buffer, argTypes[i], args[i], afterCall);
            }
            Object result = invoke(address, buffer);
            if (pending[0] != null) {
                throw NativeSignature.<RuntimeException> sneakyThrow(pending[0]);
            }
            return result;
        } finally {
            PENDING_EXCEPTION.set(outerPending);
            for (Runnable action : afterCall) {
                action.run();
            }
            // closures among the arguments must stay alive during the call
            Reference.reachabilityFence(args);
            Reference.reachabilityFence(function);
        }
    }

    private static void putArgument(HeapInvocationBuffer buffer, NativeType type, Object arg, List<Runnable> afterCall)
                    throws UnsupportedTypeException, UnsupportedMessageException {
        switch (type.kind) {
            case ENV -> buffer.putAddress(JNIEnvironment.get());
            case ARRAY -> buffer.putAddress(arg == null ? 0 : copyArray(type.simpleType, arg, afterCall));
            case SIMPLE -> {
                switch (type.simpleType) {
                    case UINT8, SINT8 -> buffer.putByte(asNumber(arg).byteValue());
                    case UINT16, SINT16 -> buffer.putShort(asNumber(arg).shortValue());
                    case UINT32, SINT32 -> buffer.putInt(asNumber(arg).intValue());
                    case UINT64, SINT64 -> buffer.putLong(asNumber(arg).longValue());
                    case FLOAT -> buffer.putFloat(asNumber(arg).floatValue());
                    case DOUBLE -> buffer.putDouble(asNumber(arg).doubleValue());
                    case FP80, FP128 -> buffer.putStruct(serialize(arg).bytes, 0);
                    case POINTER -> buffer.putAddress(toPointer(arg));
                    case STRING, NULLABLE -> buffer.putAddress(toStringPointer(arg, afterCall));
                    case VOID -> throw UnsupportedTypeException.create(new Object[]{arg}, "void argument");
                }
            }
        }
    }

    private Object invoke(long address, HeapInvocationBuffer buffer) {
        Invoker invoker = Invoker.getInstance();
        if (retType.kind != NativeType.Kind.SIMPLE) {
            return invoker.invokeAddress(callContext, address, buffer);
        }
        switch (retType.simpleType) {
            case VOID:
                invoker.invokeInt(callContext, address, buffer);
                return null;
            case UINT8:
            case SINT8:
                return (byte) invoker.invokeInt(callContext, address, buffer);
            case UINT16:
            case SINT16:
                return (short) invoker.invokeInt(callContext, address, buffer);
            case UINT32:
            case SINT32:
                return invoker.invokeInt(callContext, address, buffer);
            case UINT64:
            case SINT64:
                return invoker.invokeLong(callContext, address, buffer);
            case FLOAT:
                return invoker.invokeFloat(callContext, address, buffer);
            case DOUBLE:
                return invoker.invokeDouble(callContext, address, buffer);
            case FP80:
            case FP128:
                byte[] ret = new byte[LongDoubleBuffer.SIZE];
                invoker.invokeStruct(callContext, address, buffer, ret, 0);
                return new LongDoubleBuffer(ret);
            case STRING:
                return readString(invoker.invokeAddress(callContext, address, buffer));
            default: // POINTER, NULLABLE
                return invoker.invokeAddress(callContext, address, buffer);
        }
    }

    /**
     * A native function pointer that executes the executable (the NFI's closure object) with the
     * native arguments of this signature.
     */
    Object createClosure(Object executable) {
        NativeClosure.Callback callback = new NativeClosure.Callback(this, executable);
        return new NativeClosure(ClosureManager.getInstance().newClosure(callback, callContext), callback);
    }

    /**
     * The argument of a closure call, read by its type.
     */
    Object readArgument(Closure.Buffer buffer, int index) {
        NativeType type = argTypes[index];
        if (type.kind != NativeType.Kind.SIMPLE) {
            return buffer.getAddress(index);
        }
        return switch (type.simpleType) {
            case UINT8, SINT8 -> buffer.getByte(index);
            case UINT16, SINT16 -> buffer.getShort(index);
            case UINT32, SINT32 -> buffer.getInt(index);
            case UINT64, SINT64 -> buffer.getLong(index);
            case FLOAT -> buffer.getFloat(index);
            case DOUBLE -> buffer.getDouble(index);
            case FP80, FP128 -> LongDoubleBuffer.read(buffer.getStruct(index));
            case STRING -> readString(buffer.getAddress(index));
            default -> buffer.getAddress(index); // VOID cannot occur; POINTER, NULLABLE
        };
    }

    /**
     * Throws any exception unchanged, checked or not.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Sets the return value of a closure call from the executable's result. The native memory of a
     * string result is freed by resultMemory.
     */
    void setReturn(Closure.Buffer buffer, Object result, List<Runnable> resultMemory) throws UnsupportedTypeException, UnsupportedMessageException {
        if (retType.kind != NativeType.Kind.SIMPLE) {
            buffer.setAddressReturn(toPointer(result));
            return;
        }
        switch (retType.simpleType) {
            case VOID -> {
            }
            case UINT8, SINT8 -> buffer.setByteReturn(asNumber(result).byteValue());
            case UINT16, SINT16 -> buffer.setShortReturn(asNumber(result).shortValue());
            case UINT32, SINT32 -> buffer.setIntReturn(asNumber(result).intValue());
            case UINT64, SINT64 -> buffer.setLongReturn(asNumber(result).longValue());
            case FLOAT -> buffer.setFloatReturn(asNumber(result).floatValue());
            case DOUBLE -> buffer.setDoubleReturn(asNumber(result).doubleValue());
            case FP80, FP128 -> buffer.setStructReturn(serialize(result).bytes, 0);
            case STRING -> buffer.setAddressReturn(toStringPointer(result, resultMemory));
            default -> buffer.setAddressReturn(toPointer(result)); // POINTER, NULLABLE
        }
    }

    /**
     * Sets a zero return value, after the executable failed.
     */
    void setZeroReturn(Closure.Buffer buffer) {
        if (retType.kind != NativeType.Kind.SIMPLE) {
            buffer.setAddressReturn(0);
            return;
        }
        switch (retType.simpleType) {
            case VOID -> {
            }
            case FLOAT -> buffer.setFloatReturn(0);
            case DOUBLE -> buffer.setDoubleReturn(0);
            case FP80, FP128 -> buffer.setStructReturn(new byte[LongDoubleBuffer.SIZE], 0);
            default -> buffer.setLongReturn(0);
        }
    }

    /**
     * An integer or floating point value, which the NFI converted to a Number.
     */
    private static Number asNumber(Object value) throws UnsupportedTypeException {
        if (value instanceof Number) {
            return (Number) value;
        }
        throw UnsupportedTypeException.create(new Object[]{value});
    }

    /**
     * A serializable value (a long double) as the bytes that it writes into a buffer.
     */
    private static LongDoubleBuffer serialize(Object value) throws UnsupportedTypeException, UnsupportedMessageException {
        SerializableLibrary serializable = LibraryFactory.resolve(SerializableLibrary.class).getUncached();
        if (!serializable.isSerializable(value)) {
            throw UnsupportedTypeException.create(new Object[]{value});
        }
        LongDoubleBuffer buffer = new LongDoubleBuffer();
        serializable.serialize(value, buffer);
        return buffer;
    }

    /**
     * The address of a pointer value: null and interop null values are 0, a Long is the address
     * itself, and this backend's symbols and closures, the NFI's pointers and interop pointers
     * have one. Returns null for any other value.
     */
    private static Long pointerValue(Object value) {
        if (value == null) {
            return 0L;
        } else if (value instanceof Long) {
            return (Long) value;
        } else if (value instanceof NativeSymbol) {
            return ((NativeSymbol) value).address;
        } else if (value instanceof NativeClosure) {
            return ((NativeClosure) value).getAddress();
        }
        try {
            NativePointerLibrary pointers = LibraryFactory.resolve(NativePointerLibrary.class).getUncached();
            if (pointers.isPointer(value)) {
                return pointers.asPointer(value);
            }
            InteropLibrary interop = InteropLibrary.getUncached();
            if (interop.isPointer(value)) {
                return interop.asPointer(value);
            } else if (interop.isNull(value)) {
                return 0L;
            }
        } catch (UnsupportedMessageException ex) {
            // not a pointer after all
        }
        return null;
    }

    static long toPointer(Object value) throws UnsupportedTypeException {
        Long pointer = pointerValue(value);
        if (pointer == null) {
            throw UnsupportedTypeException.create(new Object[]{value});
        }
        return pointer;
    }

    /**
     * A string argument: a Java or interop string becomes a NUL-terminated UTF-8 copy, freed after
     * the call; any other value is a pointer.
     */
    private static long toStringPointer(Object value, List<Runnable> afterCall) throws UnsupportedTypeException {
        if (value instanceof String) {
            return copyString((String) value, afterCall);
        }
        Long pointer = pointerValue(value);
        if (pointer != null) {
            return pointer;
        }
        InteropLibrary interop = InteropLibrary.getUncached();
        if (interop.isString(value)) {
            try {
                return copyString(interop.asString(value), afterCall);
            } catch (UnsupportedMessageException ex) {
                // not a string after all
            }
        }
        throw UnsupportedTypeException.create(new Object[]{value});
    }

    private static long copyString(String value, List<Runnable> afterCall) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        long address = allocate(bytes.length + 1, afterCall);
        MEMORY.putByteArray(address, bytes, 0, bytes.length);
        MEMORY.putByte(address + bytes.length, (byte) 0);
        return address;
    }

    /**
     * The NUL-terminated UTF-8 string at the address, or null for the null pointer.
     */
    static String readString(long address) {
        return address == 0 ? null : new String(MEMORY.getZeroTerminatedByteArray(address), StandardCharsets.UTF_8);
    }

    /**
     * Copies a Java array of the element type's width into native memory, and back after the call:
     * the copy back goes first in afterCall, before the frees.
     */
    private static long copyArray(NativeSimpleType elementType, Object array, List<Runnable> afterCall) throws UnsupportedTypeException {
        switch (elementType) {
            case UINT8, SINT8 -> {
                if (array instanceof byte[] a) {
                    long address = allocate(a.length, afterCall);
                    MEMORY.putByteArray(address, a, 0, a.length);
                    afterCall.add(0, () -> MEMORY.getByteArray(address, a, 0, a.length));
                    return address;
                }
            }
            case UINT16, SINT16 -> {
                if (array instanceof short[] a) {
                    long address = allocate(2L * a.length, afterCall);
                    MEMORY.putShortArray(address, a, 0, a.length);
                    afterCall.add(0, () -> MEMORY.getShortArray(address, a, 0, a.length));
                    return address;
                }
            }
            case UINT32, SINT32 -> {
                if (array instanceof int[] a) {
                    long address = allocate(4L * a.length, afterCall);
                    MEMORY.putIntArray(address, a, 0, a.length);
                    afterCall.add(0, () -> MEMORY.getIntArray(address, a, 0, a.length));
                    return address;
                }
            }
            case UINT64, SINT64 -> {
                if (array instanceof long[] a) {
                    long address = allocate(8L * a.length, afterCall);
                    MEMORY.putLongArray(address, a, 0, a.length);
                    afterCall.add(0, () -> MEMORY.getLongArray(address, a, 0, a.length));
                    return address;
                }
            }
            case FLOAT -> {
                if (array instanceof float[] a) {
                    long address = allocate(4L * a.length, afterCall);
                    MEMORY.putFloatArray(address, a, 0, a.length);
                    afterCall.add(0, () -> MEMORY.getFloatArray(address, a, 0, a.length));
                    return address;
                }
            }
            case DOUBLE -> {
                if (array instanceof double[] a) {
                    long address = allocate(8L * a.length, afterCall);
                    MEMORY.putDoubleArray(address, a, 0, a.length);
                    afterCall.add(0, () -> MEMORY.getDoubleArray(address, a, 0, a.length));
                    return address;
                }
            }
            default -> {
            }
        }
        throw UnsupportedTypeException.create(new Object[]{array});
    }

    /**
     * Native memory of at least one byte, freed after the call.
     */
    private static long allocate(long size, List<Runnable> afterCall) {
        long address = MEMORY.allocateMemory(Math.max(size, 1), false);
        afterCall.add(() -> MEMORY.freeMemory(address));
        return address;
    }

    static final class BackendSignatureLibrary extends NFIBackendSignatureLibrary {

        @Override
        public boolean accepts(Object receiver) {
            return receiver instanceof NativeSignature;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

        @Override
        public Object call(Object signature, Object functionPointer, Object... args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            return ((NativeSignature) signature).call(functionPointer, args);
        }

        @Override
        public Object createClosure(Object signature, Object executable) {
            return ((NativeSignature) signature).createClosure(executable);
        }
    }
}
