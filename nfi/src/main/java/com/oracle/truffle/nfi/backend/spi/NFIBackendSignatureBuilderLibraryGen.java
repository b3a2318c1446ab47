/*
 * Registers the factory for NFIBackendSignatureBuilderLibrary, whose receiver is a builder.
 * Dispatched accepts any receiver and forwards addArgument, setReturnType, makeVarargs and build
 * to the library that the factory's dispatch finds for that builder. It holds no state, so the
 * order of calls and what each call means are kept only by the builder's own library. For builder
 * classes with no export, Default throws UnsupportedOperationException naming the message and the
 * class.
 */
package com.oracle.truffle.nfi.backend.spi;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.LibraryFactory;

@GeneratedBy(NFIBackendSignatureBuilderLibrary.class)
final class NFIBackendSignatureBuilderLibraryGen extends LibraryFactory<NFIBackendSignatureBuilderLibrary> {

    /**
     * Shared by the static registration and by every lookup in Dispatched.
     */
    private static final NFIBackendSignatureBuilderLibraryGen INSTANCE = new NFIBackendSignatureBuilderLibraryGen();

    static {
        register(NFIBackendSignatureBuilderLibrary.class, INSTANCE);
    }

    private NFIBackendSignatureBuilderLibraryGen() {
        super(NFIBackendSignatureBuilderLibrary.class);
    }

    @Override
    protected NFIBackendSignatureBuilderLibrary createDispatchImpl() {
        return new Dispatched();
    }

    @Override
    protected NFIBackendSignatureBuilderLibrary createDefault(Class<?> receiverClass) {
        return new Default(receiverClass);
    }

    /**
     * Passes each message on to the library of its receiver.
     */
    @GeneratedBy(NFIBackendSignatureBuilderLibrary.class)
    private static final class Dispatched extends NFIBackendSignatureBuilderLibrary {

        @Override
        public boolean accepts(Object receiver) {
            return true;
        }

        @Override
        public void addArgument(Object receiver, Object type) {
            // Calls reach the builder's library in the caller's order; arguments are positional,
            // so the sequence of addArgument calls is the sequence that library sees.
            INSTANCE.dispatch(this, receiver).addArgument(receiver, type);
        }

        @Override
        public void setReturnType(Object receiver, Object type) {
            INSTANCE.dispatch(this, receiver).setReturnType(receiver, type);
        }

        @Override
        public void makeVarargs(Object receiver) {
            // Nothing is recorded here; where the variadic arguments begin is tracked by the
            // builder's library, which sees this call between the addArgument calls.
            INSTANCE.dispatch(this, receiver).makeVarargs(receiver);
        }

        @Override
        public Object build(Object receiver) {
            // Returns whatever the builder's library produces; no check is made here that a return
            // type was set first.
            return INSTANCE.dispatch(this, receiver).build(receiver);
        }
    }

    /**
     * The library of receivers that export nothing: every message has its default.
     */
    @GeneratedBy(NFIBackendSignatureBuilderLibrary.class)
    private static final class Default extends NFIBackendSignatureBuilderLibrary {

        private final Class<?> receiverClass;

        Default(Class<?> receiverClass) {
            this.receiverClass = receiverClass;
        }

        @Override
        public boolean accepts(Object receiver) {
            // Compares classes by identity, so a builder of a subclass is not accepted by this
            // instance.
            return receiverClass(receiver) == receiverClass;
        }

        @Override
        public void addArgument(Object receiver, Object type) {
            // Each message of a builder class without an export fails the same way, with its own
            // name in the text, for example addArgument of class java.lang.Object.
            throw new UnsupportedOperationException("addArgument of " + receiverClass);
        }

        @Override
        public void setReturnType(Object receiver, Object type) {
            throw new UnsupportedOperationException("setReturnType of " + receiverClass);
        }

        @Override
        public void makeVarargs(Object receiver) {
            throw new UnsupportedOperationException("makeVarargs of " + receiverClass);
        }

        @Override
        public Object build(Object receiver) {
            throw new UnsupportedOperationException("build of " + receiverClass);
        }
    }
}
