/*
 * Stand-in for the framework: the factory of InteropLibrary, its dispatching instance, and the
 * default exports of Java's boxed primitives and String.
 */
package com.oracle.truffle.api.interop;

import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;

final class InteropLibraryGen extends LibraryFactory<InteropLibrary> {

    private static final InteropLibraryGen INSTANCE = new InteropLibraryGen();

    static {
        register(InteropLibrary.class, INSTANCE);
        for (Class<?> receiverClass : new Class<?>[]{Boolean.class, Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class, Character.class, String.class}) {
            LibraryExport.register(receiverClass, new PrimitiveExports(receiverClass));
        }
    }

    private InteropLibraryGen() {
        super(InteropLibrary.class);
    }

    @Override
    protected InteropLibrary createDispatchImpl() {
        return new Dispatched();
    }

    @Override
    protected InteropLibrary createDefault(Class<?> receiverClass) {
        return new Default(receiverClass);
    }

    private static final class Default extends InteropLibrary {

        private final Class<?> receiverClass;

        Default(Class<?> receiverClass) {
            this.receiverClass = receiverClass;
        }

        @Override
        public boolean accepts(Object receiver) {
            return receiverClass(receiver) == receiverClass;
        }

        /** Java's null is the host's null value. */
        @Override
        public boolean isNull(Object receiver) {
            return receiver == null;
        }
    }

    private static final class Dispatched extends InteropLibrary {

        @Override
        public boolean accepts(Object receiver) {
            return true;
        }

        @Override
        public boolean isNull(Object receiver) {
            return INSTANCE.dispatch(this, receiver).isNull(receiver);
        }

        @Override
        public boolean isBoolean(Object receiver) {
            return INSTANCE.dispatch(this, receiver).isBoolean(receiver);
        }

        @Override
        public boolean asBoolean(Object receiver) throws UnsupportedMessageException {
            return INSTANCE.dispatch(this, receiver).asBoolean(receiver);
        }

        @Override
        public boolean isString(Object receiver) {
            return INSTANCE.dispatch(this, receiver).isString(receiver);
        }

        @Override
        public String asString(Object receiver) throws UnsupportedMessageException {
            return INSTANCE.dispatch(this, receiver).asString(receiver);
        }

        @Override
        public boolean isNumber(Object receiver) {
            return INSTANCE.dispatch(this, receiver).isNumber(receiver);
        }

        @Override
        public boolean fitsInByte(Object receiver) {
            return INSTANCE.dispatch(this, receiver).fitsInByte(receiver);
        }

        @Override
        public boolean fitsInShort(Object receiver) {
            return INSTANCE.dispatch(this, receiver).fitsInShort(receiver);
        }

        @Override
        public boolean fitsInInt(Object receiver) {
            return INSTANCE.dispatch(this, receiver).fitsInInt(receiver);
        }

        @Override
        public boolean fitsInLong(Object receiver) {
            return INSTANCE.dispatch(this, receiver).fitsInLong(receiver);
        }

        @Override
        public boolean fitsInFloat(Object receiver) {
            return INSTANCE.dispatch(this, receiver).fitsInFloat(receiver);
        }

        @Override
        public boolean fitsInDouble(Object receiver) {
            return INSTANCE.dispatch(this, receiver).fitsInDouble(receiver);
        }

        @Override
        public byte asByte(Object receiver) throws UnsupportedMessageException {
            return INSTANCE.dispatch(this, receiver).asByte(receiver);
        }

        @Override
        public short asShort(Object receiver) throws UnsupportedMessageException {
            return INSTANCE.dispatch(this, receiver).asShort(receiver);
        }

        @Override
        public int asInt(Object receiver) throws UnsupportedMessageException {
            return INSTANCE.dispatch(this, receiver).asInt(receiver);
        }

        @Override
        public long asLong(Object receiver) throws UnsupportedMessageException {
            return INSTANCE.dispatch(this, receiver).asLong(receiver);
        }

        @Override
        public float asFloat(Object receiver) throws UnsupportedMessageException {
            return INSTANCE.dispatch(this, receiver).asFloat(receiver);
        }

        @Override
        public double asDouble(Object receiver) throws UnsupportedMessageException {
            return INSTANCE.dispatch(this, receiver).asDouble(receiver);
        }

        @Override
        public boolean isPointer(Object receiver) {
            return INSTANCE.dispatch(this, receiver).isPointer(receiver);
        }

        @Override
        public long asPointer(Object receiver) throws UnsupportedMessageException {
            return INSTANCE.dispatch(this, receiver).asPointer(receiver);
        }

        @Override
        public boolean isExecutable(Object receiver) {
            return INSTANCE.dispatch(this, receiver).isExecutable(receiver);
        }

        @Override
        public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
            return INSTANCE.dispatch(this, receiver).execute(receiver, arguments);
        }

        @Override
        public boolean hasMembers(Object receiver) {
            return INSTANCE.dispatch(this, receiver).hasMembers(receiver);
        }

        @Override
        public Object getMembers(Object receiver) throws UnsupportedMessageException {
            return INSTANCE.dispatch(this, receiver).getMembers(receiver);
        }

        @Override
        public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
            return INSTANCE.dispatch(this, receiver).readMember(receiver, member);
        }

        @Override
        public Object invokeMember(Object receiver, String member, Object... arguments)
                        throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
            return INSTANCE.dispatch(this, receiver).invokeMember(receiver, member, arguments);
        }

        @Override
        public boolean hasArrayElements(Object receiver) {
            return INSTANCE.dispatch(this, receiver).hasArrayElements(receiver);
        }

        @Override
        public long getArraySize(Object receiver) throws UnsupportedMessageException {
            return INSTANCE.dispatch(this, receiver).getArraySize(receiver);
        }

        @Override
        public boolean isArrayElementReadable(Object receiver, long index) {
            return INSTANCE.dispatch(this, receiver).isArrayElementReadable(receiver, index);
        }

        @Override
        public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
            return INSTANCE.dispatch(this, receiver).readArrayElement(receiver, index);
        }

        @Override
        public boolean hasBufferElements(Object receiver) {
            return INSTANCE.dispatch(this, receiver).hasBufferElements(receiver);
        }

        @Override
        public byte readBufferByte(Object receiver, long byteOffset) throws UnsupportedMessageException {
            return INSTANCE.dispatch(this, receiver).readBufferByte(receiver, byteOffset);
        }

        @Override
        public void writeBufferByte(Object receiver, long byteOffset, byte value) throws UnsupportedMessageException {
            INSTANCE.dispatch(this, receiver).writeBufferByte(receiver, byteOffset, value);
        }

        @Override
        public boolean hasLanguage(Object receiver) {
            return INSTANCE.dispatch(this, receiver).hasLanguage(receiver);
        }

        @Override
        public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
            return INSTANCE.dispatch(this, receiver).getLanguage(receiver);
        }

        @Override
        public Object toDisplayString(Object receiver, boolean allowSideEffects) {
            return INSTANCE.dispatch(this, receiver).toDisplayString(receiver, allowSideEffects);
        }
    }

    private static final class PrimitiveExports extends LibraryExport<InteropLibrary> {

        private final Primitive library;

        PrimitiveExports(Class<?> receiverClass) {
            super(InteropLibrary.class, receiverClass, true, false, 0);
            this.library = new Primitive(receiverClass);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            return library;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            return library;
        }
    }

    /** Booleans, numbers, characters and strings. A shared instance that is never adopted. */
    private static final class Primitive extends InteropLibrary {

        private final Class<?> receiverClass;

        Primitive(Class<?> receiverClass) {
            this.receiverClass = receiverClass;
        }

        @Override
        public boolean accepts(Object receiver) {
            return receiverClass.isInstance(receiver);
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

        @Override
        public boolean isBoolean(Object receiver) {
            return receiver instanceof Boolean;
        }

        @Override
        public boolean asBoolean(Object receiver) throws UnsupportedMessageException {
            if (receiver instanceof Boolean) {
                return (Boolean) receiver;
            }
            throw UnsupportedMessageException.create();
        }

        @Override
        public boolean isString(Object receiver) {
            return receiver instanceof String || receiver instanceof Character;
        }

        @Override
        public String asString(Object receiver) throws UnsupportedMessageException {
            if (isString(receiver)) {
                return receiver.toString();
            }
            throw UnsupportedMessageException.create();
        }

        @Override
        public boolean isNumber(Object receiver) {
            return receiver instanceof Number;
        }

        private static boolean isIntegral(Object receiver) {
            return receiver instanceof Byte || receiver instanceof Short || receiver instanceof Integer || receiver instanceof Long;
        }

        /** Whether the number is a whole number that a long holds exactly. */
        @Override
        public boolean fitsInLong(Object receiver) {
            if (isIntegral(receiver)) {
                return true;
            } else if (receiver instanceof Number) {
                double d = ((Number) receiver).doubleValue();
                return d == (long) d && d != 0x1p63 && !(d == 0 && 1 / d < 0);
            }
            return false;
        }

        private boolean fitsInRange(Object receiver, long min, long max) {
            return fitsInLong(receiver) && ((Number) receiver).longValue() >= min && ((Number) receiver).longValue() <= max;
        }

        @Override
        public boolean fitsInByte(Object receiver) {
            return fitsInRange(receiver, Byte.MIN_VALUE, Byte.MAX_VALUE);
        }

        @Override
        public boolean fitsInShort(Object receiver) {
            return fitsInRange(receiver, Short.MIN_VALUE, Short.MAX_VALUE);
        }

        @Override
        public boolean fitsInInt(Object receiver) {
            return fitsInRange(receiver, Integer.MIN_VALUE, Integer.MAX_VALUE);
        }

        @Override
        public boolean fitsInFloat(Object receiver) {
            if (isIntegral(receiver)) {
                long l = ((Number) receiver).longValue();
                return (long) (float) l == l && l != Long.MAX_VALUE;
            } else if (receiver instanceof Number) {
                double d = ((Number) receiver).doubleValue();
                return (float) d == d || Double.isNaN(d);
            }
            return false;
        }

        @Override
        public boolean fitsInDouble(Object receiver) {
            if (isIntegral(receiver)) {
                long l = ((Number) receiver).longValue();
                return (long) (double) l == l && l != Long.MAX_VALUE;
            }
            return receiver instanceof Number;
        }

        @Override
        public byte asByte(Object receiver) throws UnsupportedMessageException {
            if (fitsInByte(receiver)) {
                return ((Number) receiver).byteValue();
            }
            throw UnsupportedMessageException.create();
        }

        @Override
        public short asShort(Object receiver) throws UnsupportedMessageException {
            if (fitsInShort(receiver)) {
                return ((Number) receiver).shortValue();
            }
            throw UnsupportedMessageException.create();
        }

        @Override
        public int asInt(Object receiver) throws UnsupportedMessageException {
            if (fitsInInt(receiver)) {
                return ((Number) receiver).intValue();
            }
            throw UnsupportedMessageException.create();
        }

        @Override
        public long asLong(Object receiver) throws UnsupportedMessageException {
            if (fitsInLong(receiver)) {
                return ((Number) receiver).longValue();
            }
            throw UnsupportedMessageException.create();
        }

        @Override
        public float asFloat(Object receiver) throws UnsupportedMessageException {
            if (fitsInFloat(receiver)) {
                return ((Number) receiver).floatValue();
            }
            throw UnsupportedMessageException.create();
        }

        @Override
        public double asDouble(Object receiver) throws UnsupportedMessageException {
            if (fitsInDouble(receiver)) {
                return ((Number) receiver).doubleValue();
            }
            throw UnsupportedMessageException.create();
        }
    }
}
