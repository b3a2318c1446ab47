/*
 * Registers the factory for NFIBackendSignatureLibrary, whose receiver is a backend signature.
 * Dispatched accepts any object and forwards call and createClosure to the library that the
 * factory's dispatch finds for the signature argument. The function pointer, the arguments and the
 * executable only travel along and are never used to choose the library. For signature classes
 * with no export, Default throws UnsupportedOperationException naming the message and the class.
 */
package com.oracle.truffle.nfi.backend.spi;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;

@GeneratedBy(NFIBackendSignatureLibrary.class)
final class NFIBackendSignatureLibraryGen extends LibraryFactory<NFIBackendSignatureLibrary> {

    /**
     * Shared by the static registration and by every lookup in Dispatched.
     */
    private static final NFIBackendSignatureLibraryGen INSTANCE = new NFIBackendSignatureLibraryGen();

    static {
        register(NFIBackendSignatureLibrary.class, INSTANCE);
    }

    private NFIBackendSignatureLibraryGen() {
        super(NFIBackendSignatureLibrary.class);
    }

    @Override
    protected NFIBackendSignatureLibrary createDispatchImpl() {
        return new Dispatched();
    }

    @Override
    protected NFIBackendSignatureLibrary createDefault(Class<?> receiverClass) {
        return new Default(receiverClass);
    }

    /**
     * Passes each message on to the library of its receiver.
     */
    @GeneratedBy(NFIBackendSignatureLibrary.class)
    private static final class Dispatched extends NFIBackendSignatureLibrary {

        @Override
        public boolean accepts(Object receiver) {
            return true;
        }

        @Override
        public Object call(Object signature, Object functionPointer, Object... args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            // The args array is handed on as is; any conversion to native types must already have
            // happened before this call.
            return INSTANCE.dispatch(this, signature).call(signature, functionPointer, args);
        }

        @Override
        public Object createClosure(Object signature, Object executable) {
            // Dispatched keeps no reference to the closure; whatever keeps it alive belongs to the
            // receiver's library and the caller.
            return INSTANCE.dispatch(this, signature).createClosure(signature, executable);
        }
    }

    /**
     * The library of receivers that export nothing: every message has its default.
     */
    @GeneratedBy(NFIBackendSignatureLibrary.class)
    private static final class Default extends NFIBackendSignatureLibrary {

        private final Class<?> receiverClass;

        Default(Class<?> receiverClass) {
            this.receiverClass = receiverClass;
        }

        @Override
        public boolean accepts(Object receiver) {
            // Compares classes by identity, so a signature of a subclass is not accepted by this
            // instance.
            return receiverClass(receiver) == receiverClass;
        }

        @Override
        public Object call(Object signature, Object functionPointer, Object... args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            // Unchecked, so it escapes callers that catch only ArityException,
            // UnsupportedTypeException and UnsupportedMessageException.
            throw new UnsupportedOperationException("call of " + receiverClass);
        }

        @Override
        public Object createClosure(Object signature, Object executable) {
            throw new UnsupportedOperationException("createClosure of " + receiverClass);
        }
    }
}
