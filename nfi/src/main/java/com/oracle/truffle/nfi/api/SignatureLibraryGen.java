/*
 * Registers the factory for SignatureLibrary, whose receiver is the signature. Dispatched accepts
 * any object and, for call, bind and createClosure, picks the library by the signature argument
 * through the factory's dispatch, then forwards the full argument list. Every message of
 * SignatureLibrary is abstract, so Default has no inherited answer to fall back on. For a class
 * that exports nothing, it throws UnsupportedOperationException naming that class, an unchecked
 * error rather than the interop exceptions that call declares.
 */
package com.oracle.truffle.nfi.api;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;

@GeneratedBy(SignatureLibrary.class)
final class SignatureLibraryGen extends LibraryFactory<SignatureLibrary> {

    /**
     * Reached by Dispatched on every message to find the signature's library.
     */
    private static final SignatureLibraryGen INSTANCE = new SignatureLibraryGen();

    static {
        register(SignatureLibrary.class, INSTANCE);
    }

    private SignatureLibraryGen() {
        super(SignatureLibrary.class);
    }

    @Override
    protected SignatureLibrary createDispatchImpl() {
        return new Dispatched();
    }

    @Override
    protected SignatureLibrary createDefault(Class<?> receiverClass) {
        return new Default(receiverClass);
    }

    /**
     * Passes each message on to the library of its receiver.
     */
    @GeneratedBy(SignatureLibrary.class)
    private static final class Dispatched extends SignatureLibrary {

        @Override
        public boolean accepts(Object receiver) {
            return true;
        }

        @Override
        public Object call(Object signature, Object functionPointer, Object... args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            // Neither the function pointer nor the arguments take part in choosing the library,
            // and the varargs array is passed on as one array.
            return INSTANCE.dispatch(this, signature).call(signature, functionPointer, args);
        }

        @Override
        public Object bind(Object signature, Object functionPointer) {
            return INSTANCE.dispatch(this, signature).bind(signature, functionPointer);
        }

        @Override
        public Object createClosure(Object signature, Object executable) {
            return INSTANCE.dispatch(this, signature).createClosure(signature, executable);
        }
    }

    /**
     * The library of receivers that export nothing: every message has its default.
     */
    @GeneratedBy(SignatureLibrary.class)
    private static final class Default extends SignatureLibrary {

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
            // Concatenating a Class uses its toString, so a java.lang.String signature with no
            // export fails with the message call of class java.lang.String.
            throw new UnsupportedOperationException("call of " + receiverClass);
        }

        @Override
        public Object bind(Object signature, Object functionPointer) {
            // bind declares no checked exceptions, so callers see only this runtime error when the
            // signature's class exports nothing.
            throw new UnsupportedOperationException("bind of " + receiverClass);
        }

        @Override
        public Object createClosure(Object signature, Object executable) {
            // Fails in the same way as call and bind, with the message naming createClosure and
            // the receiver class.
            throw new UnsupportedOperationException("createClosure of " + receiverClass);
        }
    }
}
