/*
 * Implements SerializableLibrary for LongDoubleUtil.FP128Number receivers in two forms: a cached
 * node that specialises per call site, and an uncached instance for slow paths. The static
 * initialiser registers the export, and the library framework then calls createCached or
 * createUncached. Both forms serialise by testing the receiver's number field through
 * InteropLibrary, trying fitsInLong before fitsInDouble. The value is then passed, with a library
 * for the buffer, to Serialize.doLong or Serialize.doDouble. The cached form records the paths it
 * has taken in a four-bit state word, and each path holds either one cached buffer library or
 * falls back to the uncached one.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.nfi.api.SerializableLibrary;

import java.util.Objects;

@GeneratedBy(LongDoubleUtil.FP128Number.class)
final class FP128NumberGen {

    /**
     * Used only inside the accepts assertions, to check that an FP128Number receiver does not also
     * dispatch dynamically.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Creates cached and uncached InteropLibrary instances, both for the receiver's number and for
     * the buffer.
     */
    private static final LibraryFactory<com.oracle.truffle.api.interop.InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(com.oracle.truffle.api.interop.InteropLibrary.class);

    static {
        // Runs once, when the class is initialised, and ties this export to FP128Number so that
        // library lookups for that receiver class find it.
        LibraryExport.register(LongDoubleUtil.FP128Number.class, new SerializableLibraryExports());
    }

    private FP128NumberGen() {
    }

    @GeneratedBy(LongDoubleUtil.FP128Number.class)
    private static final class SerializableLibraryExports extends LibraryExport<SerializableLibrary> {

        private SerializableLibraryExports() {
            // Not a default export, not an AOT export, priority 0.
            super(SerializableLibrary.class, LongDoubleUtil.FP128Number.class, false, false, 0);
        }

        /**
         * The returned Uncached holds no per-receiver data, so the receiver is only asserted here
         * and never stored.
         */
        @Override
        protected SerializableLibrary createUncached(Object receiverObj) {
            assert receiverObj instanceof LongDoubleUtil.FP128Number;
            SerializableLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected SerializableLibrary createCached(Object receiverObj) {
            // The Cached instance is bound to the kind of this receiver's number through the
            // library created in its constructor.
            assert receiverObj instanceof LongDoubleUtil.FP128Number;
            return new Cached(receiverObj);
        }

        /**
         * Cached form of the library, meant to be adopted into a node tree; its state only ever
         * gains paths, or swaps a cached path for its uncached one.
         */
        @GeneratedBy(LongDoubleUtil.FP128Number.class)
        private static final class Cached extends SerializableLibrary {

            /**
             * Created for the number of the first receiver seen; accepts rejects later receivers
             * whose number this library does not accept.
             */
            @Node.Child private InteropLibrary receiverNumberInteropLibrary;
            /**
             * Bit 0b1 is doLong with longBufferInterop, 0b10 is doLong with an uncached buffer
             * library, 0b100 is doDouble with doubleBufferInterop, and 0b1000 is doDouble with an
             * uncached buffer library; 0 means nothing has run yet. Compiled code treats it as a
             * constant, so every write happens after transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private int state;

            /**
             * Non-null only while bit 0b1 is set; it is cleared when doLong moves to the uncached
             * buffer library.
             */
            @Node.Child private InteropLibrary longBufferInterop;
            /**
             * Same rule as longBufferInterop, for bit 0b100.
             */
            @Node.Child private InteropLibrary doubleBufferInterop;

            protected Cached(Object receiverObj) {
                LongDoubleUtil.FP128Number castReceiver = (LongDoubleUtil.FP128Number) receiverObj;
                // insert adopts the library as a child of this node.
                this.receiverNumberInteropLibrary = super.insert(INTEROP_LIBRARY.create(castReceiver.number));
            }

            @Override
            public boolean accepts(Object receiverObj) {
                assert !(receiverObj instanceof LongDoubleUtil.FP128Number) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverObj) == null :
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Rejecting other classes first keeps the cast on the next check from failing.
                if (!(receiverObj instanceof LongDoubleUtil.FP128Number)) {
                    return false;
                }
                // A receiver whose number is of a kind the stored library does not accept yields
                // false, and the caller then needs another library instance.
                if (!this.receiverNumberInteropLibrary.accepts(((LongDoubleUtil.FP128Number) receiverObj).number)) {
                    return false;
                }
                return true;
            }

            @Override
            public void serialize(Object receiverObj, Object buffer) throws UnsupportedMessageException {
                assert receiverObj instanceof LongDoubleUtil.FP128Number : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must sit in a node tree before it runs, because its children
                // and state belong to that tree.
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LongDoubleUtil.FP128Number receiver = ((LongDoubleUtil.FP128Number) receiverObj);
                {
                    // The state is read once, so every check below sees the same value.
                    int s = this.state;
                    // The first call has no active path and goes straight to specialisation.
                    if (s == 0) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        executeAndSpecialize(receiver, buffer);
                        return;
                    } else {
                        // Taken only when the cached buffer library accepts this buffer and the
                        // number fits in a long.
                        if ((s & 0b1) != 0 /* is-active Serialize.doLong(FP128Number, Object, InteropLibrary, InteropLibrary) */) {
                            if (this.longBufferInterop != null && this.longBufferInterop.accepts(buffer)) {
                                InteropLibrary numberInterop = this.receiverNumberInteropLibrary;
                                if ((numberInterop.fitsInLong(receiver.number))) {
                                    LongDoubleUtil.FP128Number.Serialize.doLong(receiver, buffer, numberInterop, this.longBufferInterop);
                                    return;
                                }
                            }
                        }
                        // Unlike the cached path, no buffer check is needed, since the uncached
                        // buffer library is fetched per call.
                        if ((s & 0b10) != 0 /* is-active Serialize.doLong with uncached buffer library */) {
                            {
                                // Makes this node the encapsulating node while uncached libraries
                                // run; the finally block restores the previous one even if
                                // serialisation throws.
                                Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                                try {
                                    InteropLibrary numberInterop__ = (this.receiverNumberInteropLibrary);
                                    if ((numberInterop__.fitsInLong(receiver.number))) {
                                        serializeLongBoundary(s, receiver, buffer);
                                        return;
                                    }
                                } finally {
                                    EncapsulatingNodeReference.getCurrent().set(prev_);
                                }
                            }
                        }
                        // Reached when the number does not fit in a long, or when the long paths
                        // did not apply to this buffer; same checks as above, with fitsInDouble.
                        if ((s & 0b100) != 0 /* is-active Serialize.doDouble(FP128Number, Object, InteropLibrary, InteropLibrary) */) {
                            if (this.doubleBufferInterop != null && this.doubleBufferInterop.accepts(buffer)) {
                                InteropLibrary numberInterop = this.receiverNumberInteropLibrary;
                                if ((numberInterop.fitsInDouble(receiver.number))) {
                                    LongDoubleUtil.FP128Number.Serialize.doDouble(receiver, buffer, numberInterop, this.doubleBufferInterop);
                                    return;
                                }
                            }
                        }
                        if ((s & 0b1000) != 0 /* is-active Serialize.doDouble with uncached buffer library */) {
                            {
                                Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                                try {
                                    InteropLibrary numberInterop__ = (this.receiverNumberInteropLibrary);
                                    if ((numberInterop__.fitsInDouble(receiver.number))) {
                                        serializeDoubleBoundary(s, receiver, buffer);
                                        return;
                                    }
                                } finally {
                                    EncapsulatingNodeReference.getCurrent().set(prev_);
                                }
                            }
                        }
                        // No active path matched, for example a new buffer kind or a number
                        // needing the other path, so compiled code is invalidated before the state
                        // changes.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        executeAndSpecialize(receiver, buffer);
                        return;
                    }
                }
            }

            /**
             * The boundary keeps the uncached buffer library calls out of compiled code; the state
             * argument is not read here.
             */
            @CompilerDirectives.TruffleBoundary
            private void serializeLongBoundary(int state, LongDoubleUtil.FP128Number receiver, java.lang.Object buffer) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                InteropLibrary numberInterop = this.receiverNumberInteropLibrary;
                InteropLibrary bufferInterop = (INTEROP_LIBRARY.getUncached());
                LongDoubleUtil.FP128Number.Serialize.doLong(receiver, buffer, numberInterop, bufferInterop);
            }

            @CompilerDirectives.TruffleBoundary
            private void serializeDoubleBoundary(int state, LongDoubleUtil.FP128Number receiver, java.lang.Object buffer) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                InteropLibrary numberInterop = this.receiverNumberInteropLibrary;
                InteropLibrary bufferInterop = (INTEROP_LIBRARY.getUncached());
                LongDoubleUtil.FP128Number.Serialize.doDouble(receiver, buffer, numberInterop, bufferInterop);
            }

            /**
             * Works out which path applies to this receiver and buffer, updates state, and runs
             * that path. Long is tried before double, and for each the cached buffer library is
             * preferred. A second buffer kind replaces it with the uncached one. Example: state
             * 0b1, a buffer the cached library rejects, and a number of 7 end with state 0b10 and
             * doLong using the uncached buffer library.
             */
            private void executeAndSpecialize(LongDoubleUtil.FP128Number receiver, Object buffer) throws UnsupportedMessageException {
                int state = this.state;
                InteropLibrary bufferInterop;
                InteropLibrary numberInterop = null;
                // Once doLong has moved to the uncached buffer library, no cached buffer library
                // is created for it again.
                if ((state & 0b10) == 0 /* is-not Serialize.doLong with uncached buffer library */) {
                    boolean longDuplicateFound_ = false;
                    // A concurrent or earlier specialisation may already cover this case; it is
                    // then reused instead of being added twice.
                    if ((state & 0b1) != 0 /* is-active Serialize.doLong(FP128Number, Object, InteropLibrary, InteropLibrary) */) {
                        if (this.longBufferInterop != null && this.longBufferInterop.accepts(buffer)) {
                            numberInterop = this.receiverNumberInteropLibrary;
                            if ((numberInterop.fitsInLong(receiver.number))) {
                                longDuplicateFound_ = true;
                            }
                        }
                    }
                    if (!longDuplicateFound_) {
                        numberInterop = this.receiverNumberInteropLibrary;
                        // Only one cached buffer library is kept per path: if bit 0b1 is already
                        // set but that library rejected this buffer, this fails and control falls
                        // to the uncached long path.
                        if ((numberInterop.fitsInLong(receiver.number)) && (state & 0b1) == 0 /* is-not Serialize.doLong(FP128Number, Object, InteropLibrary, InteropLibrary) */) {
                            bufferInterop = super.insert((INTEROP_LIBRARY.create(buffer)));
                            Objects.requireNonNull(bufferInterop, "Specialization 'doLong(FP128Number, Object, InteropLibrary, InteropLibrary)' cache 'bufferInterop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            this.longBufferInterop = bufferInterop;
                            // The state is written before the call, so a throwing doLong still
                            // leaves the path recorded.
                            this.state = state = state | 0b1;
                            longDuplicateFound_ = true;
                        }
                    }
                    if (longDuplicateFound_) {
                        LongDoubleUtil.FP128Number.Serialize.doLong(receiver, buffer, numberInterop, this.longBufferInterop);
                        return;
                    }
                }
                // Reached when the cached long path did not apply; the uncached long path is tried
                // next.
                bufferInterop = null;
                Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    numberInterop = this.receiverNumberInteropLibrary;
                    if ((numberInterop.fitsInLong(receiver.number))) {
                        bufferInterop = (INTEROP_LIBRARY.getUncached());
                        this.longBufferInterop = null;
                        // Example: state 0b101 becomes 0b110, dropping the cached long path and
                        // its buffer library while keeping the double path.
                        state &= ~0b1 /* remove-inactive Serialize.doLong(FP128Number, Object, InteropLibrary, InteropLibrary) */;
                        state |= 0b10 /* add-active Serialize.doLong with uncached buffer library */;
                        this.state = state;
                        LongDoubleUtil.FP128Number.Serialize.doLong(receiver, buffer, numberInterop, bufferInterop);
                        return;
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_);
                }
                // Reached only when the number does not fit in a long, so the double paths follow
                // with the same cached-then-uncached order.
                numberInterop = null;
                if ((state & 0b1000) == 0 /* is-not Serialize.doDouble with uncached buffer library */) {
                    boolean doubleDuplicateFound_ = false;
                    if ((state & 0b100) != 0 /* is-active Serialize.doDouble(FP128Number, Object, InteropLibrary, InteropLibrary) */) {
                        if (this.doubleBufferInterop != null && this.doubleBufferInterop.accepts(buffer)) {
                            numberInterop = this.receiverNumberInteropLibrary;
                            if ((numberInterop.fitsInDouble(receiver.number))) {
                                doubleDuplicateFound_ = true;
                            }
                        }
                    }
                    if (!doubleDuplicateFound_) {
                        numberInterop = this.receiverNumberInteropLibrary;
                        // As for long, a second buffer kind the cached library rejects skips this
                        // and moves doDouble to the uncached buffer library.
                        if ((numberInterop.fitsInDouble(receiver.number)) && (state & 0b100) == 0 /* is-not Serialize.doDouble(FP128Number, Object, InteropLibrary, InteropLibrary) */) {
                            bufferInterop = super.insert((INTEROP_LIBRARY.create(buffer)));
                            Objects.requireNonNull(bufferInterop, "Specialization 'doDouble(FP128Number, Object, InteropLibrary, InteropLibrary)' cache 'bufferInterop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            this.doubleBufferInterop = bufferInterop;
                            this.state = state = state | 0b100;
                            doubleDuplicateFound_ = true;
                        }
                    }
                    if (doubleDuplicateFound_) {
                        LongDoubleUtil.FP128Number.Serialize.doDouble(receiver, buffer, numberInterop, this.doubleBufferInterop);
                        return;
                    }
                }
                bufferInterop = null;
                numberInterop = null;
                prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    numberInterop = this.receiverNumberInteropLibrary;
                    if ((numberInterop.fitsInDouble(receiver.number))) {
                        bufferInterop = (INTEROP_LIBRARY.getUncached());
                        this.doubleBufferInterop = null;
                        // Example: state 0b110 becomes 0b1010.
                        state &= ~0b100 /* remove-inactive Serialize.doDouble(FP128Number, Object, InteropLibrary, InteropLibrary) */;
                        state |= 0b1000 /* add-active Serialize.doDouble with uncached buffer library */;
                        this.state = state;
                        LongDoubleUtil.FP128Number.Serialize.doDouble(receiver, buffer, numberInterop, bufferInterop);
                        return;
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_);
                }
                // Neither fitsInLong nor fitsInDouble held, so no path applies and the state is
                // left unchanged.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, receiver, buffer);
            }

            @SuppressWarnings("static-method")
            public NodeCost getCost() {
                // Derived from how many state bits are set, not from which ones.
                int s = this.state;
                if (s == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // Clearing the lowest set bit leaves zero only for a single bit: 0b10 & 0b01
                    // is 0, so it is monomorphic, while 0b101 & 0b100 is 0b100, so it is
                    // polymorphic.
                    if ((s & (s - 1)) == 0 /* is-single-active */) {
                        return NodeCost.MONOMORPHIC;
                    } else {
                        return NodeCost.POLYMORPHIC;
                    }
                }
            }

            @Override
            public boolean isSerializable(Object receiverObj) {
                assert receiverObj instanceof LongDoubleUtil.FP128Number : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                // Delegated to the receiver; it neither reads nor changes the state.
                return ((LongDoubleUtil.FP128Number) receiverObj).isSerializable();
            }
        }

        /**
         * Shared slow-path form: it is not bound to any number kind and keeps no state, so each
         * call fetches fresh uncached libraries.
         */
        @GeneratedBy(LongDoubleUtil.FP128Number.class)
        @DenyReplace
        private static final class Uncached extends SerializableLibrary {

            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverObj) {
                assert !(receiverObj instanceof LongDoubleUtil.FP128Number) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverObj) == null :
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any FP128Number is accepted, since no library is bound to its number.
                if (!(receiverObj instanceof LongDoubleUtil.FP128Number)) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @SuppressWarnings("static-method")
            public NodeCost getCost() {
                // Always reported as megamorphic, since it handles every receiver without
                // specialising.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @SuppressWarnings("static-method")
            @Override
            public void serialize(Object receiverObj, Object buffer) throws UnsupportedMessageException {
                // The cast below relies on this check, which holds for any FP128Number.
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                LongDoubleUtil.FP128Number receiver = ((LongDoubleUtil.FP128Number) receiverObj);
                InteropLibrary numberInterop = (INTEROP_LIBRARY.getUncached(receiver.number));
                // Long comes first, as in the cached form: a number such as 3 that fits both goes
                // to doLong, and 0.5 goes to doDouble.
                if ((numberInterop.fitsInLong(receiver.number))) {
                    LongDoubleUtil.FP128Number.Serialize.doLong(receiver, buffer, (INTEROP_LIBRARY.getUncached(receiver.number)), (INTEROP_LIBRARY.getUncached(buffer)));
                    return;
                }
                numberInterop = (INTEROP_LIBRARY.getUncached(receiver.number));
                if ((numberInterop.fitsInDouble(receiver.number))) {
                    LongDoubleUtil.FP128Number.Serialize.doDouble(receiver, buffer, (INTEROP_LIBRARY.getUncached(receiver.number)), (INTEROP_LIBRARY.getUncached(buffer)));
                    return;
                }
                // Thrown when the number fits neither a long nor a double, matching the cached
                // form's failure.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, receiver, buffer);
            }

            @CompilerDirectives.TruffleBoundary
            @SuppressWarnings("static-method")
            @Override
            public boolean isSerializable(Object receiverObj) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                // Same delegation as the cached form, done behind a boundary.
                return ((LongDoubleUtil.FP128Number) receiverObj).isSerializable();
            }

        }
    }
}
