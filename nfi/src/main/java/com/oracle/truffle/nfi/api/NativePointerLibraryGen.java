/*
 * Registers the factory for NativePointerLibrary and supplies its two fallbacks. Dispatched
 * accepts any receiver and, for each message, asks the factory's dispatch for the library of that
 * receiver and forwards the call to it. Default serves receiver classes that export nothing: it
 * accepts only receivers of its own class and keeps the base messages, so isPointer answers false
 * and asPointer throws UnsupportedMessageException.
 */
package com.oracle.truffle.nfi.api;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryFactory;

@GeneratedBy(NativePointerLibrary.class)
final class NativePointerLibraryGen extends LibraryFactory<NativePointerLibrary> {

    /**
     * The single factory, used both by the static registration and by every lookup in Dispatched.
     */
    private static final NativePointerLibraryGen INSTANCE = new NativePointerLibraryGen();

    static {
        register(NativePointerLibrary.class, INSTANCE);
    }

    private NativePointerLibraryGen() {
        super(NativePointerLibrary.class);
    }

    @Override
    protected NativePointerLibrary createDispatchImpl() {
        return new Dispatched();
    }

    @Override
    protected NativePointerLibrary createDefault(Class<?> receiverClass) {
        return new Default(receiverClass);
    }

    /**
     * Passes each message on to the library of its receiver.
     */
    @GeneratedBy(NativePointerLibrary.class)
    private static final class Dispatched extends NativePointerLibrary {

        @Override
        public boolean accepts(Object receiver) {
            return true;
        }

        @Override
        public boolean isPointer(Object receiver) {
            // The lookup happens on each call, so one Dispatched instance serves receivers of any
            // class.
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
    @GeneratedBy(NativePointerLibrary.class)
    private static final class Default extends NativePointerLibrary {

        private final Class<?> receiverClass;

        Default(Class<?> receiverClass) {
            this.receiverClass = receiverClass;
        }

        @Override
        public boolean accepts(Object receiver) {
            // Compares classes by identity, not instanceof, so a receiver of a subclass is not
            // accepted by this instance.
            return receiverClass(receiver) == receiverClass;
        }
    }
}
