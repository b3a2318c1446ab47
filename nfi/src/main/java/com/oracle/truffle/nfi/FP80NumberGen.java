/*
 * Exports SerializableLibrary for LongDoubleUtil.FP80Number through an export registered in a
 * static initializer, which hands out either a specializing cached node or a stateless uncached
 * one. Both nodes serialize by calling FP80Number.Serialize.doLong when the wrapped number fits in
 * a long, otherwise doDouble when it fits in a double, and otherwise throw
 * UnsupportedSpecializationException. The cached node records its active paths as bits in state_.
 * For both long and double there is one path that caches a buffer InteropLibrary and one that
 * falls back to the uncached InteropLibrary. Misses on the fast path leave compiled code and go to
 * executeAndSpecialize, which updates state_ and the child nodes before it runs the chosen path.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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

// DO NOT MODIFY THIS FILE BY HAND!

@GeneratedBy(value = LongDoubleUtil.FP80Number.class)
final class FP80NumberGen {

    /**
     * Used only inside assertions, to confirm that an FP80Number receiver does not also take part
     * in dynamic dispatch, which this export does not expect.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Source of every InteropLibrary in this file: cached instances specialized to a value via
     * create, and the shared uncached instance via getUncached.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Registering in the static initializer ties the export to the FP80Number class, so
        // library lookups for that receiver class can find these implementations.
        LibraryExport.register(LongDoubleUtil.FP80Number.class,
                       new SerializableLibraryExports());
    }

    /**
     * Holds only static state and nested types, so it has no instances.
     */
    private FP80NumberGen() {
        // no instances
    }

    /**
     * Gives the Truffle library machinery both flavours of SerializableLibrary for FP80Number
     * receivers.
     */
    @GeneratedBy(value = LongDoubleUtil.FP80Number.class)
    private static final class SerializableLibraryExports extends LibraryExport<SerializableLibrary> {

        private SerializableLibraryExports() {
            // The two false flags and the 0 cost are passed unchanged to LibraryExport.
            super(SerializableLibrary.class, LongDoubleUtil.FP80Number.class, false, false, 0);
        }

        @Override
        protected SerializableLibrary createUncached(Object $receiver) {
            // Callers must only ask for a library for an FP80Number; with assertions disabled, a
            // wrong receiver is not rejected here.
            assert ($receiver instanceof LongDoubleUtil.FP80Number);
            // The Uncached node holds no per-receiver state, yet a fresh one is still built on
            // each call.
            SerializableLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected SerializableLibrary createCached(Object $receiver) {
            assert ($receiver instanceof LongDoubleUtil.FP80Number);
            // Each cached node captures the receiver so that its constructor can specialize
            // numberInterop_ to that receiver's number.
            return new Cached($receiver);
        }

        /**
         * Specializing node that keeps its interop children and its state_ bits from call to call;
         * it must be adopted under a RootNode before serialize or isSerializable run.
         */
        @GeneratedBy(value = LongDoubleUtil.FP80Number.class)
        private static final class Cached extends SerializableLibrary {

            /**
             * Fixed at construction for the first receiver's number; accepts guards that later
             * receivers carry a number this child still handles.
             */
            @Child private InteropLibrary numberInterop_;
            /**
             * Buffer interop for the cached doLong path; null until that path is first taken, and
             * null again once doLong moves to the uncached path.
             */
            @Child private InteropLibrary longBufferInterop_;
            /**
             * Buffer interop for the cached doDouble path, with the same null lifecycle as
             * longBufferInterop_ uses for doLong.
             */
            @Child private InteropLibrary doubleBufferInterop_;
            /**
             * Bit 0b1 marks cached doLong, 0b10 uncached doLong, 0b100 cached doDouble and 0b1000
             * uncached doDouble; 0 means nothing has run yet. CompilationFinal lets compiled code
             * fold these checks, so every change goes through a deoptimization first.
             */
            @CompilationFinal private int state_;

            protected Cached(Object $receiver) {
                LongDoubleUtil.FP80Number $casted = (LongDoubleUtil.FP80Number)$receiver;
                // insert adopts the new library as a child of this node, which Truffle needs
                // before the child can execute.
                this.numberInterop_ = super.insert(INTEROP_LIBRARY.create($casted.number));
            }

            @Override
            public boolean accepts(Object $receiver) {
                // Only checked with assertions enabled; it catches an FP80Number that unexpectedly
                // reports a dynamic dispatch target.
                assert !($receiver instanceof LongDoubleUtil.FP80Number) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch($receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                if (!($receiver instanceof LongDoubleUtil.FP80Number)) {
                    return false;
                }
                LongDoubleUtil.FP80Number $casted = (LongDoubleUtil.FP80Number) $receiver;
                InteropLibrary numberInterop__ = this.numberInterop_;
                // The cached node serves a receiver only if its number has the interop shape
                // numberInterop_ was built for; otherwise the library caller must pick another
                // node.
                if (!numberInterop__.accepts($casted.number)) {
                    return false;
                }
                return true;
            }

            @Override
            public void serialize(Object $receiver, Object buffer) throws UnsupportedMessageException {
                assert $receiver instanceof LongDoubleUtil.FP80Number : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LongDoubleUtil.FP80Number $casted = (LongDoubleUtil.FP80Number) $receiver;
                // Reading state_ once into a local keeps every check in this call on one snapshot.
                int $state_0 = state_;
                if ($state_0 != 0 /* is-active */) {
                    // Cached doLong applies only when this buffer is one the cached buffer library
                    // accepts and the number fits in a long.
                    if (($state_0 & 0b1) != 0 /* is-active doLong(FP80Number, Object, InteropLibrary, InteropLibrary) */) {
                        InteropLibrary longBufferInterop__ = this.longBufferInterop_;
                        // The null check is needed because executeAndSpecialize clears this child
                        // when doLong goes to the uncached path.
                        if (longBufferInterop__ != null) {
                            if (longBufferInterop__.accepts(buffer)) {
                                InteropLibrary numberInterop__ = this.numberInterop_;
                                if (numberInterop__.fitsInLong($casted.number)) {
                                    LongDoubleUtil.FP80Number.Serialize.doLong($casted, buffer, numberInterop__, longBufferInterop__);
                                    return;
                                }
                            }
                        }
                    }
                    // Uncached doLong applies to any buffer once it is active, and it runs behind
                    // a boundary call so compiled code does not inline the uncached buffer
                    // library.
                    if (($state_0 & 0b10) != 0 /* is-active doLong(FP80Number, Object, InteropLibrary, InteropLibrary) */) {
                        // The encapsulating node is set to this node while the uncached path runs,
                        // so errors and stack traces are attributed here; finally restores the
                        // previous value even when serialization throws.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary numberInterop__ = this.numberInterop_;
                            if (numberInterop__.fitsInLong($casted.number)) {
                                serializeLongBoundary($state_0, $casted, buffer);
                                return;
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    // Reached only when the number does not fit in a long on any active long path,
                    // so a value fitting both types is always written as a long.
                    if (($state_0 & 0b100) != 0 /* is-active doDouble(FP80Number, Object, InteropLibrary, InteropLibrary) */) {
                        InteropLibrary doubleBufferInterop__ = this.doubleBufferInterop_;
                        if (doubleBufferInterop__ != null) {
                            if (doubleBufferInterop__.accepts(buffer)) {
                                InteropLibrary numberInterop1__ = this.numberInterop_;
                                if (numberInterop1__.fitsInDouble($casted.number)) {
                                    LongDoubleUtil.FP80Number.Serialize.doDouble($casted, buffer, numberInterop1__, doubleBufferInterop__);
                                    return;
                                }
                            }
                        }
                    }
                    // Mirror of the uncached long path, for numbers that fit in a double.
                    if (($state_0 & 0b1000) != 0 /* is-active doDouble(FP80Number, Object, InteropLibrary, InteropLibrary) */) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary numberInterop1__ = this.numberInterop_;
                            if (numberInterop1__.fitsInDouble($casted.number)) {
                                serializeDoubleBoundary($state_0, $casted, buffer);
                                return;
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // A miss invalidates compiled code before state_ and the children change, because
                // both are treated as constants there.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize($casted, buffer);
            }

            /**
             * Keeps the uncached buffer library out of compiled code; the cached numberInterop_ is
             * still used for the number.
             */
            @TruffleBoundary
            private void serializeLongBoundary(int $state_0, LongDoubleUtil.FP80Number $casted, Object buffer) throws UnsupportedMessageException {
                InteropLibrary numberInterop__boundary_ = this.numberInterop_;
                // Uses the shared uncached library because longBufferInterop_ is null once the
                // uncached doLong bit is set.
                InteropLibrary longBufferInterop_boundary_ = INTEROP_LIBRARY.getUncached();
                LongDoubleUtil.FP80Number.Serialize.doLong($casted, buffer, numberInterop__boundary_, longBufferInterop_boundary_);
            }

            /**
             * Double counterpart of serializeLongBoundary, with the same split between the cached
             * number library and the uncached buffer library.
             */
            @TruffleBoundary
            private void serializeDoubleBoundary(int $state_0, LongDoubleUtil.FP80Number $casted, Object buffer) throws UnsupportedMessageException {
                InteropLibrary numberInterop1__boundary_ = this.numberInterop_;
                InteropLibrary doubleBufferInterop_boundary_ = INTEROP_LIBRARY.getUncached();
                LongDoubleUtil.FP80Number.Serialize.doDouble($casted, buffer, numberInterop1__boundary_, doubleBufferInterop_boundary_);
            }

            /**
             * Runs in the interpreter only; it picks the first path that fits, updates state_ and
             * the children, then runs that path.
             */
            private void executeAndSpecialize(LongDoubleUtil.FP80Number $casted, Object buffer) {
                int $state_0 = state_;
                InteropLibrary numberInterop__ = null;
                // Once uncached doLong is active, the cached doLong path is never retried.
                if (($state_0 & 0b10) == 0 /* is-not-active doLong(FP80Number, Object, InteropLibrary, InteropLibrary) */) {
                    boolean isValid_ = false;
                    // The cached doLong path may already be active but missed only on another
                    // guard; this rechecks it before anything new is set up.
                    if (($state_0 & 0b1) != 0 /* is-active doLong(FP80Number, Object, InteropLibrary, InteropLibrary) */) {
                        InteropLibrary longBufferInterop__ = this.longBufferInterop_;
                        if (longBufferInterop__ != null) {

                            if (longBufferInterop__.accepts(buffer)) {
                                numberInterop__ = this.numberInterop_;
                                if (numberInterop__.fitsInLong($casted.number)) {
                                    isValid_ = true;
                                }
                            }
                        }
                    }
                    // A cache is created only when doLong has no cached buffer library yet; at
                    // most one buffer library is kept per path.
                    if (!isValid_) {
                        numberInterop__ = this.numberInterop_;

                        if (numberInterop__.fitsInLong($casted.number)) {
                            if (($state_0 & 0b1) == 0 /* is-not-active doLong(FP80Number, Object, InteropLibrary, InteropLibrary) */) {
                                InteropLibrary longBufferInterop__ = INTEROP_LIBRARY.create(buffer);
                                longBufferInterop__ = super.insert(longBufferInterop__);
                                // Rejects a null buffer library before it is stored, so the
                                // non-null fast-path checks keep their meaning.
                                longBufferInterop_ = Objects.requireNonNull(longBufferInterop__, "Specialization 'doLong(FP80Number, Object, InteropLibrary, InteropLibrary)' cache 'bufferInterop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                state_ = $state_0 = $state_0 | 0b1 /* add-active doLong(FP80Number, Object, InteropLibrary, InteropLibrary) */;
                                isValid_ = true;
                            }
                        }
                    }
                    // Also reached when the cached path is active and its guards pass, not only
                    // just after it has been added.
                    if (isValid_) {
                        LongDoubleUtil.FP80Number.Serialize.doLong($casted, buffer, numberInterop__, this.longBufferInterop_);
                        return;
                    }
                }
                // Reached when the number fits in a long but the cached path rejects this buffer,
                // or when the number does not fit in a long at all.
                InteropLibrary longBufferInterop__ = null;
                InteropLibrary numberInterop_1 = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    numberInterop_1 = this.numberInterop_;
                    // Example: with state_ at 0b1 and a buffer longBufferInterop_ does not accept,
                    // the state becomes (0b1 & 0xfffffffe) | 0b10 = 0b10, and the cached buffer
                    // child is dropped.
                    if (numberInterop_1.fitsInLong($casted.number)) {
                        longBufferInterop__ = INTEROP_LIBRARY.getUncached();
                        // Clearing the child frees the cached buffer library; the null checks in
                        // serialize and above rely on this.
                        this.longBufferInterop_ = null;
                        state_ = $state_0 = ($state_0 & 0xfffffffe /* remove-active doLong(FP80Number, Object, InteropLibrary, InteropLibrary) */) | 0b10 /* add-active doLong(FP80Number, Object, InteropLibrary, InteropLibrary) */;
                        LongDoubleUtil.FP80Number.Serialize.doLong($casted, buffer, numberInterop_1, longBufferInterop__);
                        return;
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                // From here on the number does not fit in a long, so doDouble is tried with the
                // same cached-then-uncached order.
                boolean isValid_ = false;
                InteropLibrary numberInterop1__ = null;
                // Once uncached doDouble is active, the cached doDouble path is never tried again.
                if (($state_0 & 0b1000) == 0 /* is-not-active doDouble(FP80Number, Object, InteropLibrary, InteropLibrary) */) {
                    if (($state_0 & 0b100) != 0 /* is-active doDouble(FP80Number, Object, InteropLibrary, InteropLibrary) */) {
                        InteropLibrary doubleBufferInterop__1 = this.doubleBufferInterop_;
                        if (doubleBufferInterop__1 != null) {

                            if (doubleBufferInterop__1.accepts(buffer)) {
                                numberInterop1__ = this.numberInterop_;
                                if (numberInterop1__.fitsInDouble($casted.number)) {
                                    isValid_ = true;
                                }
                            }
                        }
                    }
                    if (!isValid_) {
                        numberInterop1__ = this.numberInterop_;

                        if (numberInterop1__.fitsInDouble($casted.number)) {
                            // Adds cached doDouble only when it is not active yet; if it is active
                            // but rejected this buffer, control falls through to the uncached
                            // path.
                            if (($state_0 & 0b100) == 0 /* is-not-active doDouble(FP80Number, Object, InteropLibrary, InteropLibrary) */) {
                                InteropLibrary doubleBufferInterop__1 = INTEROP_LIBRARY.create(buffer);
                                doubleBufferInterop__1 = super.insert(doubleBufferInterop__1);
                                // Rejects a null buffer library before it is stored, so the
                                // non-null checks on the double paths keep their meaning.
                                doubleBufferInterop_ = Objects.requireNonNull(doubleBufferInterop__1, "Specialization 'doDouble(FP80Number, Object, InteropLibrary, InteropLibrary)' cache 'bufferInterop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                state_ = $state_0 = $state_0 | 0b100 /* add-active doDouble(FP80Number, Object, InteropLibrary, InteropLibrary) */;
                                isValid_ = true;
                            }
                        }
                    }
                    if (isValid_) {
                        LongDoubleUtil.FP80Number.Serialize.doDouble($casted, buffer, numberInterop1__, this.doubleBufferInterop_);
                        return;
                    }
                }
                InteropLibrary doubleBufferInterop__1 = null;
                InteropLibrary numberInterop1_1 = null;
                encapsulating_ = EncapsulatingNodeReference.getCurrent();
                prev_ = encapsulating_.set(this);
                try {
                    numberInterop1_1 = this.numberInterop_;
                    if (numberInterop1_1.fitsInDouble($casted.number)) {
                        doubleBufferInterop__1 = INTEROP_LIBRARY.getUncached();
                        this.doubleBufferInterop_ = null;
                        // 0xfffffffb clears bit 0b100, so cached doDouble is replaced by uncached
                        // doDouble; for example, 0b110 becomes 0b1010.
                        state_ = $state_0 = ($state_0 & 0xfffffffb /* remove-active doDouble(FP80Number, Object, InteropLibrary, InteropLibrary) */) | 0b1000 /* add-active doDouble(FP80Number, Object, InteropLibrary, InteropLibrary) */;
                        LongDoubleUtil.FP80Number.Serialize.doDouble($casted, buffer, numberInterop1_1, doubleBufferInterop__1);
                        return;
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                // The number fits neither a long nor a double, and state_ is left unchanged so the
                // next call misses again.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {$casted, buffer});
            }

            @Override
            public boolean isSerializable(Object $receiver) {
                assert $receiver instanceof LongDoubleUtil.FP80Number : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LongDoubleUtil.FP80Number $casted = (LongDoubleUtil.FP80Number) $receiver;
                // Does not look at state_ or the children; the answer comes straight from the
                // receiver.
                return $casted.isSerializable();
            }

            /**
             * Reports UNINITIALIZED at 0, MONOMORPHIC when exactly one bit is set and POLYMORPHIC
             * otherwise.
             */
            public NodeCost getCost() {
                int $state_0 = state_;
                if ($state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) clears the lowest set bit; for 0b100 it gives 0, so the node is
                    // monomorphic, while 0b101 gives 0b100, so it is polymorphic.
                    if ((($state_0 & ($state_0 - 1)) == 0 /* is-single-active */)) {
                        return NodeCost.MONOMORPHIC;
                    } else {
                        return NodeCost.POLYMORPHIC;
                    }
                }
            }
        }

        /**
         * Stateless fallback that looks up every interop library on each call, so it can serve any
         * FP80Number with no guards on its number or buffer.
         */
        @GeneratedBy(value = LongDoubleUtil.FP80Number.class)
        @DenyReplace
        private static final class Uncached extends SerializableLibrary {

            protected Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object $receiver) {
                // Unlike the cached node, any FP80Number is accepted, because no library here is
                // tied to a particular number.
                assert !($receiver instanceof LongDoubleUtil.FP80Number) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch($receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                if (!($receiver instanceof LongDoubleUtil.FP80Number)) {
                    return false;
                }
                return true;
            }

            /**
             * Not being adoptable keeps this shared instance out of any node tree.
             */
            @Override
            public boolean isAdoptable() {
                // uncached is never adoptable
                return false;
            }

            /**
             * MEGAMORPHIC is reported because this node handles every receiver in the generic way.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * The boundary keeps the uncached library lookups from being inlined into compiled
             * callers.
             */
            @TruffleBoundary
            @Override
            public void serialize(Object $receiver, Object buffer) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                LongDoubleUtil.FP80Number $casted = (LongDoubleUtil.FP80Number) $receiver;
                // The same order as the cached node, long before double, so both kinds of node
                // write a given value in the same format.
                if (INTEROP_LIBRARY.getUncached($casted.number).fitsInLong($casted.number)) {
                    LongDoubleUtil.FP80Number.Serialize.doLong($casted, buffer, INTEROP_LIBRARY.getUncached($casted.number), INTEROP_LIBRARY.getUncached(buffer));
                    return;
                }
                if (INTEROP_LIBRARY.getUncached($casted.number).fitsInDouble($casted.number)) {
                    LongDoubleUtil.FP80Number.Serialize.doDouble($casted, buffer, INTEROP_LIBRARY.getUncached($casted.number), INTEROP_LIBRARY.getUncached(buffer));
                    return;
                }
                // Reached when the number fits neither a long nor a double.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, $casted, buffer);
            }

            @TruffleBoundary
            @Override
            public boolean isSerializable(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                LongDoubleUtil.FP80Number $casted = (LongDoubleUtil.FP80Number) $receiver;
                // Delegates to the receiver, just as the cached node does.
                return $casted.isSerializable();
            }

        }
    }
}
