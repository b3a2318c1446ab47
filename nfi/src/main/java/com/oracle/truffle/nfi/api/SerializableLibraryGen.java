/*
 * Registers the factory for SerializableLibrary and supplies its fallbacks. Dispatched accepts
 * every receiver and forwards isSerializable and serialize to whatever library the factory's
 * dispatch finds for that receiver, passing the buffer on unchanged. Default stands for receiver
 * classes with no export: it accepts only its own exact class and keeps the base messages, so
 * isSerializable is false and serialize throws UnsupportedMessageException.
 */
package com.oracle.truffle.nfi.api;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryFactory;

@GeneratedBy(SerializableLibrary.class)
final class SerializableLibraryGen extends LibraryFactory<SerializableLibrary> {

    /**
     * Shared by the static registration and by every lookup in Dispatched.
     */
    private static final SerializableLibraryGen INSTANCE = new SerializableLibraryGen();

    static {
        register(SerializableLibrary.class, INSTANCE);
    }

    private SerializableLibraryGen() {
        super(SerializableLibrary.class);
    }

    @Override
    protected SerializableLibrary createDispatchImpl() {
        return new Dispatched();
    }

    @Override
    protected SerializableLibrary createDefault(Class<?> receiverClass) {
        return new Default(receiverClass);
    }

    /**
     * Passes each message on to the library of its receiver.
     */
    @GeneratedBy(SerializableLibrary.class)
    private static final class Dispatched extends SerializableLibrary {

        @Override
        public boolean accepts(Object receiver) {
            return true;
        }

        @Override
        public boolean isSerializable(Object receiver) {
            return INSTANCE.dispatch(this, receiver).isSerializable(receiver);
        }

        @Override
        public void serialize(Object receiver, Object buffer) throws UnsupportedMessageException {
            // Only the receiver chooses the library; the buffer plays no part in the lookup.
            INSTANCE.dispatch(this, receiver).serialize(receiver, buffer);
        }
    }

    /**
     * The library of receivers that export nothing: every message has its default.
     */
    @GeneratedBy(SerializableLibrary.class)
    private static final class Default extends SerializableLibrary {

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
    }
}
