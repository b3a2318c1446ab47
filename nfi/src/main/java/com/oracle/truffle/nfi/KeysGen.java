/*
 * Makes NFILibrary.Keys values usable through Truffle's InteropLibrary, so interop callers can
 * read them as an array and ask for their language and display string. A static initializer
 * registers an export object with LibraryExport. That object returns one shared uncached instance
 * and one shared cached instance. Both check the receiver type and pass each message to the
 * matching Keys method. The uncached variant runs each message behind a TruffleBoundary with the
 * uncached branch profile. The cached variant keeps an inlined branch profile whose bit lives in
 * its own state field.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;

@GeneratedBy(NFILibrary.Keys.class)
@SuppressWarnings("javadoc")
final class KeysGen {

    private KeysGen() {
    }

    /**
     * Resolved once per class and read only inside the accepts assertions, to check that a Keys
     * receiver does not also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is initialized; the interop layer has no export for Keys receivers
        // until the registration has happened.
        LibraryExport.register(NFILibrary.Keys.class, new InteropLibraryExports());
    }

    /**
     * Hands out the two library variants; both factory methods ignore the receiver except for the
     * type assertion and return a singleton, so every Keys value shares the same two library
     * instances.
     */
    @GeneratedBy(NFILibrary.Keys.class)
    @SuppressWarnings("unused")
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Not a default export, not an AOT export, priority 0.
            super(InteropLibrary.class, NFILibrary.Keys.class, false, false, 0);
        }

        /**
         * Returns the same UNCACHED instance for every receiver; the assertion checks the type
         * only when Java assertions are enabled.
         */
        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof NFILibrary.Keys;
            return UNCACHED;
        }

        /**
         * Returns the shared CACHED instance instead of a new node, which works here because
         * Cached is never adopted and its only mutable field is the profile bit, which all
         * receivers share.
         */
        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof NFILibrary.Keys;
            return CACHED;
        }

        /**
         * Serves callers that cannot keep specialization state: each message casts the receiver
         * after the accepts assertion and delegates to Keys.
         */
        @GeneratedBy(NFILibrary.Keys.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverValue) {
                // The left side of || is true for non-Keys values, so the dispatch lookup runs
                // only for Keys receivers; acceptance itself is a plain instanceof test, so
                // subclasses of Keys are accepted too.
                assert !(receiverValue instanceof NFILibrary.Keys) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof NFILibrary.Keys;
            }

            @Override
            public boolean isAdoptable() {
                // Never adopted into an AST, which is what allows one instance to be returned for
                // every receiver and every call site.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because the single instance serves all receivers without
                // specializing on any of them.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NFILibrary.Keys receiver = (NFILibrary.Keys) receiverValue;
                return receiver.hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NFILibrary.Keys receiver = (NFILibrary.Keys) receiverValue;
                return receiver.getArraySize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NFILibrary.Keys receiver = (NFILibrary.Keys) receiverValue;
                return receiver.isArrayElementReadable(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiverValue, long index) throws InvalidArrayIndexException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NFILibrary.Keys receiver = (NFILibrary.Keys) receiverValue;
                // Passes this library as the node argument together with the uncached
                // InlinedBranchProfile, which keeps no state, so the exception branch inside
                // readArrayElement is not profiled here.
                return receiver.readArrayElement(index, this, InlinedBranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasLanguage(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NFILibrary.Keys receiver = (NFILibrary.Keys) receiverValue;
                // hasLanguage, getLanguage and toDisplayString are static on Keys and take the
                // receiver as a parameter, while the array messages are instance methods of the
                // receiver.
                return NFILibrary.Keys.hasLanguage(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NFILibrary.Keys receiver = (NFILibrary.Keys) receiverValue;
                return NFILibrary.Keys.getLanguage(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiverValue, boolean allowSideEffects) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NFILibrary.Keys receiver = (NFILibrary.Keys) receiverValue;
                return NFILibrary.Keys.toDisplayString(receiver, allowSideEffects);
            }
        }

        @GeneratedBy(NFILibrary.Keys.class)
        @SuppressWarnings("javadoc")
        private static final class Cached extends InteropLibrary {

            /**
             * Updater for the int state field of this class, found by name through this class's
             * lookup, so the field must keep the name state.
             */
            private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
            /**
             * Inlined profile that owns bit 0 of state (subUpdater(0, 1) means offset 0, length
             * 1); readArrayElement enters it on its exception branch, and the bit stays set
             * afterwards.
             */
            private static final InlinedBranchProfile INLINED_EXCEPTION = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(0, 1)));

            @SuppressWarnings("unused")
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof NFILibrary.Keys) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof NFILibrary.Keys;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public boolean hasArrayElements(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NFILibrary.Keys receiver = (NFILibrary.Keys) receiverValue;
                return receiver.hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NFILibrary.Keys receiver = (NFILibrary.Keys) receiverValue;
                return receiver.getArraySize();
            }

            @Override
            public boolean isArrayElementReadable(Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NFILibrary.Keys receiver = (NFILibrary.Keys) receiverValue;
                return receiver.isArrayElementReadable(index);
            }

            @Override
            public Object readArrayElement(Object receiverValue, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NFILibrary.Keys receiver = (NFILibrary.Keys) receiverValue;
                // Unlike the uncached path, passes this node and INLINED_EXCEPTION, so the profile
                // reads and writes bit 0 of this instance's state.
                return receiver.readArrayElement(index, this, INLINED_EXCEPTION);
            }

            @Override
            public NodeCost getCost() {
                // Monomorphic because every message has a single implementation and nothing here
                // depends on which Keys receiver is passed.
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public boolean hasLanguage(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NFILibrary.Keys receiver = (NFILibrary.Keys) receiverValue;
                return NFILibrary.Keys.hasLanguage(receiver);
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NFILibrary.Keys receiver = (NFILibrary.Keys) receiverValue;
                return NFILibrary.Keys.getLanguage(receiver);
            }

            @Override
            public Object toDisplayString(Object receiverValue, boolean allowSideEffects) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NFILibrary.Keys receiver = (NFILibrary.Keys) receiverValue;
                return NFILibrary.Keys.toDisplayString(receiver, allowSideEffects);
            }
        }

        /**
         * Both built once at class initialization and returned by createUncached and createCached
         * for every Keys receiver.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHED = new Cached();
    }
}
