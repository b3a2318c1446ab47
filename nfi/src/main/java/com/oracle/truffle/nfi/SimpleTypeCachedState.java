/*
 * Maps each NativeSimpleType, plus the env kind and the array kind, to a shared cached state that
 * holds a pair of node factories: one converts guest values to native and one converts native
 * results back. SIMPLE_TYPES is indexed by enum ordinal and filled once in the static initializer;
 * get reads from it. createToNative and createFromNative build a new node from a factory and tag
 * it with this state, while the uncached getters return each factory's shared uncached instance.
 * The nested To nodes coerce a guest value into the native width or fail with
 * UnsupportedTypeException, and the From nodes widen unsigned results or unwrap native forms. The
 * static helpers hold the range checks and error creation these nodes share.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.nfi.ConvertTypeNode.OptimizedConvertTypeNode;
import com.oracle.truffle.nfi.SimpleTypeCachedStateFactory.FromFP128Factory;
import com.oracle.truffle.nfi.SimpleTypeCachedStateFactory.FromFP80Factory;
import com.oracle.truffle.nfi.SimpleTypeCachedStateFactory.FromUInt16Factory;
import com.oracle.truffle.nfi.SimpleTypeCachedStateFactory.FromUInt32Factory;
import com.oracle.truffle.nfi.SimpleTypeCachedStateFactory.FromUInt8Factory;
import com.oracle.truffle.nfi.SimpleTypeCachedStateFactory.InjectedFactory;
import com.oracle.truffle.nfi.SimpleTypeCachedStateFactory.NopConvertFactory;
import com.oracle.truffle.nfi.SimpleTypeCachedStateFactory.NothingFactory;
import com.oracle.truffle.nfi.SimpleTypeCachedStateFactory.NullableToNativeFactory;
import com.oracle.truffle.nfi.SimpleTypeCachedStateFactory.PointerFromNativeFactory;
import com.oracle.truffle.nfi.SimpleTypeCachedStateFactory.ToDoubleFactory;
import com.oracle.truffle.nfi.SimpleTypeCachedStateFactory.ToFP128Factory;
import com.oracle.truffle.nfi.SimpleTypeCachedStateFactory.ToFP80Factory;
import com.oracle.truffle.nfi.SimpleTypeCachedStateFactory.ToFloatFactory;
import com.oracle.truffle.nfi.SimpleTypeCachedStateFactory.ToInt16Factory;
import com.oracle.truffle.nfi.SimpleTypeCachedStateFactory.ToInt32Factory;
import com.oracle.truffle.nfi.SimpleTypeCachedStateFactory.ToInt64Factory;
import com.oracle.truffle.nfi.SimpleTypeCachedStateFactory.ToInt8Factory;
import com.oracle.truffle.nfi.api.SerializableLibrary;
import com.oracle.truffle.nfi.backend.spi.BackendNativePointerLibrary;
import com.oracle.truffle.nfi.backend.spi.types.NativeSimpleType;

/**
 * The cached state of a simple type, the env type and the array types: one to-native and one
 * from-native converter, each a pair of the nodes below.
 */
final class SimpleTypeCachedState extends NFIType.TypeCachedState {

    /**
     * Sized by the number of enum constants so every ordinal has a slot. The switch below is an
     * expression and must name every constant, so a new NativeSimpleType needs a case there.
     */
    private static final SimpleTypeCachedState[] SIMPLE_TYPES = new SimpleTypeCachedState[NativeSimpleType.values().length];

    /**
     * Zero managed arguments: to native yields null for the backend to fill, and from native
     * yields the null pointer.
     */
    static final SimpleTypeCachedState ENV = new SimpleTypeCachedState(0, InjectedFactory.getInstance(), NothingFactory.getInstance());
    /**
     * Arrays pass unchanged in both directions; any conversion is left to the backend.
     */
    static final SimpleTypeCachedState ARRAY = new SimpleTypeCachedState(1, NopConvertFactory.getInstance(), NopConvertFactory.getInstance());

    static {
        for (NativeSimpleType type : NativeSimpleType.values()) {
            SIMPLE_TYPES[type.ordinal()] = switch (type) {
                // Void uses the same node both ways, so whatever value arrives, the guest sees the
                // null pointer.
                case VOID -> new SimpleTypeCachedState(1, NothingFactory.getInstance(), NothingFactory.getInstance());
                // Unsigned and signed bytes share the to-native narrowing; they differ only on the
                // way back, where FromUInt8 masks off the sign.
                case UINT8 -> new SimpleTypeCachedState(1, ToInt8Factory.getInstance(), FromUInt8Factory.getInstance());
                case SINT8 -> new SimpleTypeCachedState(1, ToInt8Factory.getInstance(), NopConvertFactory.getInstance());
                case UINT16 -> new SimpleTypeCachedState(1, ToInt16Factory.getInstance(), FromUInt16Factory.getInstance());
                case SINT16 -> new SimpleTypeCachedState(1, ToInt16Factory.getInstance(), NopConvertFactory.getInstance());
                case UINT32 -> new SimpleTypeCachedState(1, ToInt32Factory.getInstance(), FromUInt32Factory.getInstance());
                case SINT32 -> new SimpleTypeCachedState(1, ToInt32Factory.getInstance(), NopConvertFactory.getInstance());
                // Both 64-bit kinds share one state, since no wider Java integer is available to
                // show an unsigned value.
                case UINT64, SINT64 -> new SimpleTypeCachedState(1, ToInt64Factory.getInstance(), NopConvertFactory.getInstance());
                case FLOAT -> new SimpleTypeCachedState(1, ToFloatFactory.getInstance(), NopConvertFactory.getInstance());
                case DOUBLE -> new SimpleTypeCachedState(1, ToDoubleFactory.getInstance(), NopConvertFactory.getInstance());
                case FP80 -> new SimpleTypeCachedState(1, ToFP80Factory.getInstance(), FromFP80Factory.getInstance());
                case FP128 -> new SimpleTypeCachedState(1, ToFP128Factory.getInstance(), FromFP128Factory.getInstance());
                // Pointers go to native unchanged and come back wrapped as NFIPointer when
                // possible.
                case POINTER -> new SimpleTypeCachedState(1, NopConvertFactory.getInstance(), PointerFromNativeFactory.getInstance());
                case STRING -> new SimpleTypeCachedState(1, NopConvertFactory.getInstance(), NopConvertFactory.getInstance());
                // Nullable sends null as native NULL and returns the native value unchanged.
                case NULLABLE -> new SimpleTypeCachedState(1, NullableToNativeFactory.getInstance(), NopConvertFactory.getInstance());
            };
        }
    }

    /**
     * Every constant is filled by the static initializer, so this never returns null for a valid
     * type.
     */
    static SimpleTypeCachedState get(NativeSimpleType type) {
        return SIMPLE_TYPES[type.ordinal()];
    }

    private final NodeFactory<? extends OptimizedConvertTypeNode> toNative;
    private final NodeFactory<? extends OptimizedConvertTypeNode> fromNative;

    private SimpleTypeCachedState(int managedArgCount, NodeFactory<? extends OptimizedConvertTypeNode> toNative, NodeFactory<? extends OptimizedConvertTypeNode> fromNative) {
        super(managedArgCount);
        this.toNative = toNative;
        this.fromNative = fromNative;
    }

    @Override
    OptimizedConvertTypeNode createToNative() {
        // A new node on each call, tagged with this state through withState, so each cached site
        // owns its converter.
        return withState(toNative.createNode());
    }

    @Override
    OptimizedConvertTypeNode createFromNative() {
        return withState(fromNative.createNode());
    }

    @Override
    ConvertTypeNode getUncachedToNative() {
        // The factory's shared uncached node, returned without withState, so its typeState is
        // never set here.
        return toNative.getUncachedInstance();
    }

    @Override
    ConvertTypeNode getUncachedFromNative() {
        return fromNative.getUncachedInstance();
    }

    /**
     * A number read as a long, within min and max: signed and unsigned values of a width.
     */
    static long asIntegral(Object value, InteropLibrary interop, BranchProfile exception, long min, long max) throws UnsupportedTypeException {
        // min is the signed minimum and max the unsigned maximum of the width, so both readings
        // are accepted. For ToInt8, 200 lies in [-128, 255] and is cast to the byte -56, the same
        // bits as unsigned 200; 256 is rejected. A value that asLong cannot read also ends in the
        // type error.
        try {
            long ret = interop.asLong(value);
            if (min <= ret && ret <= max) {
                return ret;
            }
        } catch (UnsupportedMessageException ex) {
            // fall through to the type error
        }
        // The profile is entered only on the failure path, before the exception is thrown.
        exception.enter();
        throw UnsupportedTypeException.create(new Object[]{value});
    }

    /**
     * A number read as a double, rounding a long that no double holds exactly.
     */
    static double asFloating(Object value, InteropLibrary interop, BranchProfile exception) throws UnsupportedTypeException {
        try {
            // A value that fits in a double is read directly; otherwise it is read as a long and
            // widened, which rounds: 2^53 + 1 becomes 9007199254740992.0. A value that is neither
            // number throws UnsupportedMessageException and becomes the type error.
            return interop.fitsInDouble(value) ? interop.asDouble(value) : interop.asLong(value);
        } catch (UnsupportedMessageException ex) {
            exception.enter();
            throw UnsupportedTypeException.create(new Object[]{value});
        }
    }

    static int asBoolean(Object value, InteropLibrary interop, BranchProfile exception) throws UnsupportedTypeException {
        try {
            // true becomes 1 and false becomes 0; a non-boolean becomes the type error.
            return interop.asBoolean(value) ? 1 : 0;
        } catch (UnsupportedMessageException ex) {
            exception.enter();
            throw UnsupportedTypeException.create(new Object[]{value});
        }
    }

    /**
     * Returns the exception instead of throwing it, so callers write throw fail(value) and the
     * compiler sees that the method ends.
     */
    static UnsupportedTypeException fail(Object value) {
        return UnsupportedTypeException.create(new Object[]{value});
    }

    abstract static class NopConvert extends OptimizedConvertTypeNode {

        Object doConvert(NFIType type, Object value) {
            return value;
        }
    }

    /**
     * The void type: there is no value, and the guest sees the null pointer.
     */
    abstract static class Nothing extends OptimizedConvertTypeNode {

        Object doConvert(NFIType type, Object value) {
            // The incoming value is ignored.
            return NFIPointer.nullPtr();
        }
    }

    /**
     * An argument that the backend injects: the guest passes nothing for it.
     */
    abstract static class Injected extends OptimizedConvertTypeNode {

        Object doConvert(NFIType type, Object value) {
            // Null tells the backend that this argument takes no guest value.
            return null;
        }
    }

    /**
     * Null becomes the native NULL; any other object goes to the backend as it is.
     */
    abstract static class NullableToNative extends OptimizedConvertTypeNode {

        /**
         * Null is returned as is, and the backend takes it as native NULL.
         */
        Object doNull(NFIType type, Object value, InteropLibrary interop) {
            return null;
        }

        Object doObject(NFIType type, Object value, InteropLibrary interop) {
            return value;
        }
    }

    abstract static class PointerFromNative extends OptimizedConvertTypeNode {

        Object doNull(NFIType type, Object value) {
            return NFIPointer.nullPtr();
        }

        Object doLong(NFIType type, long value) {
            return NFIPointer.create(value);
        }

        Object doObject(NFIType type, Object value, BackendNativePointerLibrary library, ConditionProfile isPointerProfile) {
            try {
                // A backend pointer is unwrapped into an NFIPointer. If asPointer refuses, the
                // catch falls through and the original object is returned unchanged.
                if (isPointerProfile.profile(library.isPointer(value))) {
                    return NFIPointer.create(library.asPointer(value));
                }
            } catch (UnsupportedMessageException ex) {
                // not a pointer after all
            }
            return value;
        }
    }

    abstract static class ToInt8 extends OptimizedConvertTypeNode {

        byte doPrimitive(NFIType type, byte value) {
            return value;
        }

        byte doByte(NFIType type, Object value, InteropLibrary interop) throws UnsupportedMessageException {
            return interop.asByte(value);
        }

        byte doNumber(NFIType type, Object value, InteropLibrary interop, BranchProfile exception) throws UnsupportedTypeException {
            // The range [-128, 255] accepts both signed and unsigned bytes before the cast keeps
            // the low 8 bits.
            return (byte) asIntegral(value, interop, exception, Byte.MIN_VALUE, 0xFF);
        }

        byte doChar(NFIType type, char value) {
            // Only the low 8 bits of the char survive: 0x141 becomes 0x41.
            return (byte) value;
        }

        byte doBoolean(NFIType type, Object value, InteropLibrary interop, BranchProfile exception) throws UnsupportedTypeException {
            // A boolean is sent as the byte 1 or 0.
            return (byte) asBoolean(value, interop, exception);
        }

        byte doFail(NFIType type, Object value) throws UnsupportedTypeException {
            throw fail(value);
        }
    }

    abstract static class FromUInt8 extends OptimizedConvertTypeNode {

        Object doPrimitive(NFIType type, byte value) {
            // Masking gives the unsigned value in a wider type: the byte -1 becomes the short 255.
            return (short) (value & 0xFF);
        }

        Object doOther(NFIType type, Object value) {
            return value;
        }
    }

    abstract static class ToInt16 extends OptimizedConvertTypeNode {

        short doPrimitive(NFIType type, short value) {
            return value;
        }

        short doShort(NFIType type, Object value, InteropLibrary interop) throws UnsupportedMessageException {
            return interop.asShort(value);
        }

        short doNumber(NFIType type, Object value, InteropLibrary interop, BranchProfile exception) throws UnsupportedTypeException {
            // The range [-32768, 65535] accepts both readings of 16 bits, and the cast keeps the
            // low 16.
            return (short) asIntegral(value, interop, exception, Short.MIN_VALUE, 0xFFFF);
        }

        short doBoolean(NFIType type, Object value, InteropLibrary interop, BranchProfile exception) throws UnsupportedTypeException {
            return (short) asBoolean(value, interop, exception);
        }

        Object doFail(NFIType type, Object value) throws UnsupportedTypeException {
            throw fail(value);
        }
    }

    abstract static class FromUInt16 extends OptimizedConvertTypeNode {

        Object doPrimitive(NFIType type, short value) {
            // The short -1 becomes the int 65535.
            return value & 0xFFFF;
        }

        Object doOther(NFIType type, Object value) {
            return value;
        }
    }

    abstract static class ToInt32 extends OptimizedConvertTypeNode {

        int doPrimitive(NFIType type, int value) {
            return value;
        }

        int doInt(NFIType type, Object value, InteropLibrary interop) throws UnsupportedMessageException {
            return interop.asInt(value);
        }

        int doNumber(NFIType type, Object value, InteropLibrary interop, BranchProfile exception) throws UnsupportedTypeException {
            // 4294967295 is accepted and cast to the int -1, the same 32 bits.
            return (int) asIntegral(value, interop, exception, Integer.MIN_VALUE, 0xFFFF_FFFFL);
        }

        int doBoolean(NFIType type, Object value, InteropLibrary interop, BranchProfile exception) throws UnsupportedTypeException {
            return asBoolean(value, interop, exception);
        }

        Object doFail(NFIType type, Object value) throws UnsupportedTypeException {
            throw fail(value);
        }
    }

    abstract static class FromUInt32 extends OptimizedConvertTypeNode {

        Object doPrimitive(NFIType type, int value) {
            // The int -1 becomes the long 4294967295.
            return value & 0xFFFF_FFFFL;
        }

        Object doOther(NFIType type, Object value) {
            return value;
        }
    }

    abstract static class ToInt64 extends OptimizedConvertTypeNode {

        long doPrimitive(NFIType type, long value) {
            return value;
        }

        long doLong(NFIType type, Object value, InteropLibrary interop) throws UnsupportedMessageException {
            return interop.asLong(value);
        }

        long doNumber(NFIType type, Object value, InteropLibrary interop, BranchProfile exception) throws UnsupportedTypeException {
            // The full long range, so a value is rejected only when asLong fails.
            return asIntegral(value, interop, exception, Long.MIN_VALUE, Long.MAX_VALUE);
        }

        long doBoolean(NFIType type, Object value, InteropLibrary interop, BranchProfile exception) throws UnsupportedTypeException {
            return asBoolean(value, interop, exception);
        }

        Object doFail(NFIType type, Object value) throws UnsupportedTypeException {
            throw fail(value);
        }
    }

    abstract static class ToFloat extends OptimizedConvertTypeNode {

        float doPrimitive(NFIType type, float value) {
            return value;
        }

        /**
         * A double is narrowed to float, which rounds and can overflow to infinity.
         */
        float doPrimitive(NFIType type, double value) {
            return (float) value;
        }

        float doFloat(NFIType type, Object value, InteropLibrary interop) throws UnsupportedMessageException {
            return interop.asFloat(value);
        }

        float doNumber(NFIType type, Object value, InteropLibrary interop, BranchProfile exception) throws UnsupportedTypeException {
            // Read as a double first, possibly rounded from a long, and then narrowed to float.
            return (float) asFloating(value, interop, exception);
        }

        float doBoolean(NFIType type, Object value, InteropLibrary interop, BranchProfile exception) throws UnsupportedTypeException {
            return asBoolean(value, interop, exception);
        }

        Object doFail(NFIType type, Object value) throws UnsupportedTypeException {
            throw fail(value);
        }
    }

    abstract static class ToDouble extends OptimizedConvertTypeNode {

        double doPrimitive(NFIType type, double value) {
            return value;
        }

        double doDouble(NFIType type, Object value, InteropLibrary interop) throws UnsupportedMessageException {
            return interop.asDouble(value);
        }

        double doNumber(NFIType type, Object value, InteropLibrary interop, BranchProfile exception) throws UnsupportedTypeException {
            return asFloating(value, interop, exception);
        }

        double doBoolean(NFIType type, Object value, InteropLibrary interop, BranchProfile exception) throws UnsupportedTypeException {
            return asBoolean(value, interop, exception);
        }

        Object doFail(NFIType type, Object value) throws UnsupportedTypeException {
            throw fail(value);
        }
    }

    abstract static class ToFP80 extends OptimizedConvertTypeNode {

        Object doNumber(NFIType type, Object value, InteropLibrary interop) {
            // The guest number is wrapped in FP80Number, and the conversion to the 80-bit format
            // happens there.
            return new LongDoubleUtil.FP80Number(value);
        }

        /**
         * A value that the SerializableLibrary handles is passed unchanged.
         */
        Object doSerializable(NFIType type, Object value, SerializableLibrary serialize) {
            return value;
        }

        Object doFail(NFIType type, Object value) throws UnsupportedTypeException {
            throw fail(value);
        }
    }

    abstract static class FromFP80 extends OptimizedConvertTypeNode {

        Object doBuffer(NFIType type, Object value, InteropLibrary interop) {
            // The native buffer is read back through interop and returned to the guest as a
            // double.
            return LongDoubleUtil.FP80Number.toDouble(value, interop);
        }

        Object doOther(NFIType type, Object value) {
            return value;
        }
    }

    abstract static class ToFP128 extends OptimizedConvertTypeNode {

        Object doNumber(NFIType type, Object value, InteropLibrary interop) {
            // Wrapped in FP128Number, which holds the conversion to the 128-bit format.
            return new LongDoubleUtil.FP128Number(value);
        }

        Object doSerializable(NFIType type, Object value, SerializableLibrary serialize) {
            return value;
        }

        Object doFail(NFIType type, Object value) throws UnsupportedTypeException {
            throw fail(value);
        }
    }

    abstract static class FromFP128 extends OptimizedConvertTypeNode {

        Object doBuffer(NFIType type, Object value, InteropLibrary interop) {
            // The 128-bit buffer comes back to the guest as a double, read through interop.
            return LongDoubleUtil.FP128Number.toDouble(value, interop);
        }

        Object doOther(NFIType type, Object value) {
            return value;
        }
    }
}
