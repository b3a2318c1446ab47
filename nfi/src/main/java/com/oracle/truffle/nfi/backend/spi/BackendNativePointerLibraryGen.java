/*
 * Registers the factory for BackendNativePointerLibrary and supplies its fallbacks. Dispatched
 * accepts any receiver and forwards isPointer and asPointer to the library that the factory's
 * dispatch finds for that receiver. Default serves receiver classes that export nothing: it
 * accepts only receivers of its exact class and keeps the base answers, so isPointer is false and
 * asPointer throws UnsupportedMessageException.
 */
package com.oracle.truffle.nfi.backend.spi;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryFactory;

@GeneratedBy(BackendNativePointerLibrary.class)
final class BackendNativePointerLibraryGen extends LibraryFactory<BackendNativePointerLibrary> {

    /**
     * The single factory, used by the static registration and by every lookup in Dispatched.
     */
    private static final BackendNativePointerLibraryGen INSTANCE = new BackendNativePointerLibraryGen();

    static {
        register(BackendNativePointerLibrary.class, INSTANCE);
    }

    private BackendNativePointerLibraryGen() {
        super(BackendNativePointerLibrary.class);
    }

    @Override
    protected BackendNativePointerLibrary createDispatchImpl() {
        return new Dispatched();
    }

    @Override
    protected BackendNativePointerLibrary createDefault(Class<?> receiverClass) {
        return new Default(receiverClass);
    }

    /**
     * Passes each message on to the library of its receiver.
     */
    @GeneratedBy(BackendNativePointerLibrary.class)
    private static final class Dispatched extends BackendNativePointerLibrary {

        @Override
        public boolean accepts(Object receiver) {
            return true;
        }

        @Override
        public boolean isPointer(Object receiver) {
            // The lookup is repeated on each call, so one Dispatched instance handles receivers of
            // mixed classes.
            return INSTANCE.dispatch(this, receiver).isPointer(receiver);
        }

        @Override
        public long asPointer(Object receiver) throws UnsupportedMessageException {
            return INSTANCE.dispatch(this, receiver).asPointer(receiver);
        }
    }

    /**
     * The library of receivers that export nothing: every message has its default.
     */
    @GeneratedBy(BackendNativePointerLibrary.class)
    private static final class Default extends BackendNativePointerLibrary {

        private final Class<?> receiverClass;

        Default(Class<?> receiverClass) {
            this.receiverClass = receiverClass;
        }

        @Override
        public boolean accepts(Object receiver) {
            // Compares classes by identity, so a subclass receiver is not accepted by this
            // instance.
            return receiverClass(receiver) == receiverClass;
        }
    }
}
