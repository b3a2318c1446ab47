/*
 * Registers the factory for NFIBackendLibrary, whose receiver is the backend object. Dispatched
 * accepts any receiver and forwards each of getSimpleType, getArrayType, getEnvType and
 * createSignatureBuilder to the library that the factory's dispatch finds for that receiver. Every
 * message is abstract, so for a receiver class with no export, Default throws
 * UnsupportedOperationException, and its message pairs the message name with that class. The
 * failure is unchecked, so callers of these messages see it as a runtime error, not an interop
 * exception.
 */
package com.oracle.truffle.nfi.backend.spi;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.nfi.backend.spi.types.NativeSimpleType;

@GeneratedBy(NFIBackendLibrary.class)
final class NFIBackendLibraryGen extends LibraryFactory<NFIBackendLibrary> {

    /**
     * Shared by the static registration and by every lookup in Dispatched.
     */
    private static final NFIBackendLibraryGen INSTANCE = new NFIBackendLibraryGen();

    static {
        register(NFIBackendLibrary.class, INSTANCE);
    }

    private NFIBackendLibraryGen() {
        super(NFIBackendLibrary.class);
    }

    @Override
    protected NFIBackendLibrary createDispatchImpl() {
        return new Dispatched();
    }

    @Override
    protected NFIBackendLibrary createDefault(Class<?> receiverClass) {
        return new Default(receiverClass);
    }

    /**
     * Passes each message on to the library of its receiver.
     */
    @GeneratedBy(NFIBackendLibrary.class)
    private static final class Dispatched extends NFIBackendLibrary {

        @Override
        public boolean accepts(Object receiver) {
            return true;
        }

        @Override
        public Object getSimpleType(Object receiver, NativeSimpleType type) {
            // The NativeSimpleType is passed through untouched; only the receiver decides which
            // library answers.
            return INSTANCE.dispatch(this, receiver).getSimpleType(receiver, type);
        }

        @Override
        public Object getArrayType(Object receiver, NativeSimpleType type) {
            return INSTANCE.dispatch(this, receiver).getArrayType(receiver, type);
        }

        @Override
        public Object getEnvType(Object receiver) {
            return INSTANCE.dispatch(this, receiver).getEnvType(receiver);
        }

        @Override
        public Object createSignatureBuilder(Object receiver) {
            // Forwarded anew on each call, so whether each builder is fresh or reused is decided
            // by the receiver's library, not here.
            return INSTANCE.dispatch(this, receiver).createSignatureBuilder(receiver);
        }
    }

    /**
     * The library of receivers that export nothing: every message has its default.
     */
    @GeneratedBy(NFIBackendLibrary.class)
    private static final class Default extends NFIBackendLibrary {

        private final Class<?> receiverClass;

        Default(Class<?> receiverClass) {
            this.receiverClass = receiverClass;
        }

        @Override
        public boolean accepts(Object receiver) {
            // Compares classes by identity, so a receiver of a subclass is not accepted by this
            // instance.
            return receiverClass(receiver) == receiverClass;
        }

        @Override
        public Object getSimpleType(Object receiver, NativeSimpleType type) {
            // With no export for the backend's class, the first type request fails here; for
            // example, an Integer receiver gives the message getSimpleType of class
            // java.lang.Integer.
            throw new UnsupportedOperationException("getSimpleType of " + receiverClass);
        }

        @Override
        public Object getArrayType(Object receiver, NativeSimpleType type) {
            throw new UnsupportedOperationException("getArrayType of " + receiverClass);
        }

        @Override
        public Object getEnvType(Object receiver) {
            throw new UnsupportedOperationException("getEnvType of " + receiverClass);
        }

        @Override
        public Object createSignatureBuilder(Object receiver) {
            // Fails unchecked like the type messages, so no builder object is ever returned for a
            // class without an export.
            throw new UnsupportedOperationException("createSignatureBuilder of " + receiverClass);
        }
    }
}
