package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(SimpleTypeCachedState.class)
final class SimpleTypeCachedStateFactory {
    /**
     * One library factory, shared by the cached and uncached paths.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(SimpleTypeCachedState.ToDouble.class)
    static final class ToDoubleFactory implements NodeFactory<SimpleTypeCachedState.ToDouble> {
        private static final ToDoubleFactory TO_DOUBLE_FACTORY_INSTANCE = new ToDoubleFactory();

        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(Node.class, Node.class);
        }

        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList());
        }

        @Override
        public SimpleTypeCachedState.ToDouble createNode(Object... arguments) {
            // Only the argument-less signature is supported. Any argument makes this throw.
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public SimpleTypeCachedState.ToDouble getUncachedInstance() {
            return ToDoubleNodeGen.UNCACHED;
        }

        static NodeFactory<SimpleTypeCachedState.ToDouble> getInstance() {
            return TO_DOUBLE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SimpleTypeCachedState.ToDouble create() {
            return new ToDoubleNodeGen();
        }

        @NeverDefault
        public static SimpleTypeCachedState.ToDouble getUncached() {
            return ToDoubleNodeGen.UNCACHED;
        }

        @GeneratedBy(SimpleTypeCachedState.ToDouble.class)
        static final class ToDoubleNodeGen extends SimpleTypeCachedState.ToDouble implements GenerateAOT.Provider {
            /**
             * These handles give volatile reads and compare-and-set on the cache head fields. The
             * names given must match the field declarations below.
             */
            static final InlineSupport.ReferenceField<DoubleData> DOUBLE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "double_cache", DoubleData.class);
            static final InlineSupport.ReferenceField<Number0Data> NUMBER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "number0_cache", Number0Data.class);
            static final InlineSupport.ReferenceField<Boolean0Data> BOOLEAN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "boolean0_cache", Boolean0Data.class);
            /**
             * One shared instance that has no profiling state of its own.
             */
            private static final Uncached UNCACHED = new Uncached();

            /**
             * CompilationFinal: compiled code treats these as constants, so every write to them in
             * executeAndSpecialize goes together with invalidation or happens in the interpreter.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private DoubleData double_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private Number0Data number0_cache;
            @CompilerDirectives.CompilationFinal private BranchProfile number1_exception_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Boolean0Data boolean0_cache;
            @CompilerDirectives.CompilationFinal private BranchProfile boolean1_exception_;

            private ToDoubleNodeGen() {
            }

            @SuppressWarnings("static-method")
            private boolean fallbackGuard_(int state_0, NFIType arg0Value, Object arg1Value) {
                // doFail may only run when no other specialization could still take the value. If
                // the uncached doNumber is not active yet and the value is a number, this returns
                // false so that the call respecializes. Once that bit is set, numbers were already
                // handled before doFail is reached, so the check is skipped.
                if ((state_0 & 0b100000) == 0  /* is-not-state_0 doNumber(NFIType, Object, InteropLibrary, BranchProfile) */ && (INTEROP_LIBRARY_.getUncached().isNumber(arg1Value))) {
                    return false;
                }
                if ((state_0 & 0b10000000) == 0  /* is-not-state_0 doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */ && (INTEROP_LIBRARY_.getUncached().isBoolean(arg1Value))) {
                    return false;
                }
                return true;
            }

            /**
             * The cache loops are unrolled when compiled. This is bounded because each cache holds
             * at most 3 entries.
             */
            @Override
            @ExplodeLoop
            Object execute(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                int state_0 = state_0_;
                // In the interpreter, a node prepared for AOT always goes through
                // executeAndSpecialize, which clears the AOT state first. Profiling then starts
                // from nothing. Compiled code keeps using the prepared bits as they are.
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 prepared for AOT */) {
                    return executeAndSpecialize(arg0Value, arg1Value);
                }
                // Bit layout of state_0_: 0b1 AOT-prepared, 0b10 doPrimitive, 0b100 doDouble,
                // 0b1000 doDouble excluded, 0b10000 cached doNumber, 0b100000 uncached doNumber,
                // 0b1000000 cached doBoolean, 0b10000000 uncached doBoolean, 0b100000000 doFail.
                // The mask 0b111110110 covers every specialization bit but leaves out the AOT and
                // exclude bits.
                if ((state_0 & 0b111110110) != 0 /* is-state_0 doPrimitive(NFIType, double) || doDouble(NFIType, Object, InteropLibrary) || doNumber(NFIType, Object, InteropLibrary, BranchProfile) || doBoolean(NFIType, Object, InteropLibrary, BranchProfile) || doFail(NFIType, Object) */) {
                    if ((state_0 & 0b10) != 0 /* is-state_0 doPrimitive(NFIType, double) */ && arg1Value instanceof Double) {
                        double arg1Value_ = (double) ((Double) arg1Value);
                        return doPrimitive(arg0Value, arg1Value_);
                    }
                    if ((state_0 & 0b111110100) != 0 /* is-state_0 doDouble(NFIType, Object, InteropLibrary) || doNumber(NFIType, Object, InteropLibrary, BranchProfile) || doBoolean(NFIType, Object, InteropLibrary, BranchProfile) || doFail(NFIType, Object) */) {
                        if ((state_0 & 0b100) != 0 /* is-state_0 doDouble(NFIType, Object, InteropLibrary) */) {
                            {
                                DoubleData s1_ = double_cache;
                                while (s1_ != null) {
                                    if ((s1_.interop_.accepts(arg1Value)) && (s1_.interop_.fitsInDouble(arg1Value))) {
                                        try {
                                            return doDouble(arg0Value, arg1Value, s1_.interop_);
                                        } catch (UnsupportedMessageException ex) {
                                            // When doDouble throws UnsupportedMessageException,
                                            // doDouble is dropped for good. Its bit is cleared,
                                            // the exclude bit is set and its cache is emptied,
                                            // then the call respecializes. State is re-read first
                                            // because the local copy may be stale.
                                            CompilerDirectives.transferToInterpreterAndInvalidate();
                                            state_0 = state_0_;
                                            state_0 = state_0 & 0xfffffffb /* remove-state_0 doDouble(NFIType, Object, InteropLibrary) */;
                                            state_0 = state_0 | 0b1000 /* add-state_0 exclude doDouble(NFIType, Object, InteropLibrary) */;
                                            state_0_ = state_0;
                                            double_cache = null;
                                            return executeAndSpecialize(arg0Value, arg1Value);
                                        }
                                    }
                                    s1_ = s1_.next_;
                                }
                            }
                        }
                        if ((state_0 & 0b10000) != 0 /* is-state_0 doNumber(NFIType, Object, InteropLibrary, BranchProfile) */) {
                            {
                                Number0Data s2_ = number0_cache;
                                while (s2_ != null) {
                                    if ((s2_.interop_.accepts(arg1Value)) && (s2_.interop_.isNumber(arg1Value))) {
                                        return doNumber(arg0Value, arg1Value, s2_.interop_, s2_.exception_);
                                    }
                                    s2_ = s2_.next_;
                                }
                            }
                        }
                        if ((state_0 & 0b100000) != 0 /* is-state_0 doNumber(NFIType, Object, InteropLibrary, BranchProfile) */) {
                            // The node is registered as the encapsulating node while uncached
                            // library messages run, so they have a node to attribute to. The
                            // previous value is restored in finally, even when the call throws.
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                {
                                    BranchProfile exception__ = this.number1_exception_;
                                    // The state bit can be visible while the profile is not, so a
                                    // null profile falls through to respecialization instead of
                                    // being used.
                                    if (exception__ != null) {
                                        InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
                                        if ((interop__.isNumber(arg1Value))) {
                                            return number1Boundary(state_0, arg0Value, arg1Value, exception__);
                                        }
                                    }
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                        if ((state_0 & 0b1000000) != 0 /* is-state_0 doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */) {
                            {
                                Boolean0Data s4_ = boolean0_cache;
                                while (s4_ != null) {
                                    if ((s4_.interop_.accepts(arg1Value)) && (s4_.interop_.isBoolean(arg1Value))) {
                                        return doBoolean(arg0Value, arg1Value, s4_.interop_, s4_.exception_);
                                    }
                                    s4_ = s4_.next_;
                                }
                            }
                        }
                        if ((state_0 & 0b10000000) != 0 /* is-state_0 doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */) {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                {
                                    BranchProfile exception__1 = this.boolean1_exception_;
                                    if (exception__1 != null) {
                                        InteropLibrary interop__1 = INTEROP_LIBRARY_.getUncached();
                                        if ((interop__1.isBoolean(arg1Value))) {
                                            return boolean1Boundary(state_0, arg0Value, arg1Value, exception__1);
                                        }
                                    }
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                        if ((state_0 & 0b100000000) != 0 /* is-state_0 doFail(NFIType, Object) */) {
                            if (fallbackGuard_(state_0, arg0Value, arg1Value)) {
                                return doFail(arg0Value, arg1Value);
                            }
                        }
                    }
                }
                // No active specialization accepted the arguments. Compiled code is invalidated
                // and the node respecializes in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Kept behind a boundary so that uncached interop calls are not pulled into compiled
             * code. state_0 is not read here.
             */
            @CompilerDirectives.TruffleBoundary
            private Object number1Boundary(int state_0, NFIType arg0Value, Object arg1Value, BranchProfile exception__) throws UnsupportedTypeException {
                InteropLibrary interop__;
                interop__ = INTEROP_LIBRARY_.getUncached();
                return this.doNumber(arg0Value, arg1Value, interop__, exception__);
            }

            @CompilerDirectives.TruffleBoundary
            private Object boolean1Boundary(int state_0, NFIType arg0Value, Object arg1Value, BranchProfile exception__1) throws UnsupportedTypeException {
                InteropLibrary interop__1;
                interop__1 = INTEROP_LIBRARY_.getUncached();
                return this.doBoolean(arg0Value, arg1Value, interop__1, exception__1);
            }

            private Object executeAndSpecialize(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                int state_0 = state_0_;
                // An AOT-prepared state is discarded before anything is specialized, so AOT-only
                // bits do not mix with profiled ones.
                if ((state_0 & 0b1) != 0 /* is-state_0 prepared for AOT */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                // doPrimitive is only activated while doDouble and both doNumber variants are
                // inactive (mask 0b110100). Once one of them is active, a Double goes through that
                // one instead.
                if (((state_0 & 0b110100) == 0 /* is-not-state_0 doDouble(NFIType, Object, InteropLibrary) || doNumber(NFIType, Object, InteropLibrary, BranchProfile) */) && (arg1Value instanceof Double)) {
                    double arg1Value_ = (double) ((Double) arg1Value);
                    state_0 = state_0 | 0b10 /* add-state_0 doPrimitive(NFIType, double) */;
                    state_0_ = state_0;
                    return doPrimitive(arg0Value, arg1Value_);
                }
                // The doDouble cache is only grown while neither doNumber variant is active and
                // doDouble has not been excluded. Once excluded, it is never re-added, because
                // resetAOT_ is the only place that zeroes the state, and only on an AOT-prepared
                // node.
                if ((state_0 & 0b110000) == 0 /* is-not-state_0 doNumber(NFIType, Object, InteropLibrary, BranchProfile) */ && (state_0 & 0b1000) == 0 /* is-not-state_0 exclude doDouble(NFIType, Object, InteropLibrary) */) {
                    while (true) {
                        int count1_ = 0;
                        DoubleData s1_ = (DoubleData) DOUBLE_CACHE_UPDATER.getVolatile(this);
                        DoubleData s1_original = s1_;
                        // The scan skips entries whose library does not accept the value or whose
                        // guard fails. With no match, count1_ ends equal to the list length.
                        while (s1_ != null && (!s1_.interop_.accepts(arg1Value) || !s1_.interop_.fitsInDouble(arg1Value))) {
                            s1_ = s1_.next_;
                            count1_++;
                        }
                        if (s1_ == null) {
                            // This library is created for the current value and adopted by the
                            // node. It is only kept when the guard holds and the cache has room.
                            InteropLibrary interop__2 = super.insert((InteropLibrary) INTEROP_LIBRARY_.create(arg1Value));
                            // Each cache holds at most 3 entries. A value that no entry accepts,
                            // with count1_ already 3, is not cached and falls through to the next
                            // specialization.
                            if (interop__2.fitsInDouble(arg1Value) && count1_ < (3)) {
                                s1_ = super.insert(new DoubleData(s1_original));
                                s1_.interop_ = s1_.insert(Objects.requireNonNull((interop__2), "Specialization 'doDouble(NFIType, Object, InteropLibrary)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'."));
                                // The new entry is linked in front of the head read above. If
                                // another thread changed the head in the meantime, the CAS fails
                                // and the whole scan repeats against the new list.
                                if (!DOUBLE_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                    // the cache was changed concurrently; retry
                                    continue;
                                }
                                // Activating doDouble removes doPrimitive, so Double values are
                                // taken by the doDouble cache from then on.
                                state_0 = state_0 & 0xfffffffd /* remove-state_0 doPrimitive(NFIType, double) */;
                                state_0 = state_0 | 0b100 /* add-state_0 doDouble(NFIType, Object, InteropLibrary) */;
                                state_0_ = state_0;
                            }
                        }
                        if (s1_ != null) {
                            try {
                                return doDouble(arg0Value, arg1Value, s1_.interop_);
                            } catch (UnsupportedMessageException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_0 = state_0_;
                                state_0 = state_0 & 0xfffffffb /* remove-state_0 doDouble(NFIType, Object, InteropLibrary) */;
                                state_0 = state_0 | 0b1000 /* add-state_0 exclude doDouble(NFIType, Object, InteropLibrary) */;
                                state_0_ = state_0;
                                double_cache = null;
                                return executeAndSpecialize(arg0Value, arg1Value);
                            }
                        }
                        break;
                    }
                }
                if ((state_0 & 0b100000) == 0 /* is-not-state_0 doNumber(NFIType, Object, InteropLibrary, BranchProfile) */) {
                    while (true) {
                        int count2_ = 0;
                        Number0Data s2_ = (Number0Data) NUMBER0_CACHE_UPDATER.getVolatile(this);
                        Number0Data s2_original = s2_;
                        while (s2_ != null && (!s2_.interop_.accepts(arg1Value) || !s2_.interop_.isNumber(arg1Value))) {
                            s2_ = s2_.next_;
                            count2_++;
                        }
                        if (s2_ == null) {
                            InteropLibrary interop__ = super.insert((InteropLibrary) INTEROP_LIBRARY_.create(arg1Value));
                            if (interop__.isNumber(arg1Value) && count2_ < (3)) {
                                s2_ = super.insert(new Number0Data(s2_original));
                                s2_.interop_ = s2_.insert(Objects.requireNonNull((interop__), "Specialization 'doNumber(NFIType, Object, InteropLibrary, BranchProfile)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'."));
                                BranchProfile exception__ = BranchProfile.create();
                                s2_.exception_ = Objects.requireNonNull((exception__), "Specialization 'doNumber(NFIType, Object, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                if (!NUMBER0_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                    // the cache was changed concurrently; retry
                                    continue;
                                }
                                // The cached doNumber supersedes doPrimitive and doDouble, so
                                // their bits are cleared and the double cache is released.
                                double_cache = null;
                                state_0 = state_0 & 0xffffffe9 /* remove-state_0 doPrimitive(NFIType, double) || doDouble(NFIType, Object, InteropLibrary) */;
                                state_0 = state_0 | 0b10000 /* add-state_0 doNumber(NFIType, Object, InteropLibrary, BranchProfile) */;
                                state_0_ = state_0;
                            }
                        }
                        if (s2_ != null) {
                            return doNumber(arg0Value, arg1Value, s2_.interop_, s2_.exception_);
                        }
                        break;
                    }
                }
                InteropLibrary interop__4_ = null;
                EncapsulatingNodeReference encapsulating_4_ = EncapsulatingNodeReference.getCurrent();
                Node prev_4_ = encapsulating_4_.set(this);
                try {
                    {
                        interop__4_ = INTEROP_LIBRARY_.getUncached();
                        if (interop__4_.isNumber(arg1Value)) {
                            BranchProfile exception__ = BranchProfile.create();
                            exception__ = Objects.requireNonNull((exception__), "Specialization 'doNumber(NFIType, Object, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            // The fence makes sure the new BranchProfile is fully written before
                            // the field becomes visible to other threads. execute reads
                            // number1_exception_ without a lock and only uses it when it is
                            // non-null.
                            VarHandle.storeStoreFence();
                            number1_exception_ = exception__;
                            // The uncached doNumber replaces both caches. double_cache and
                            // number0_cache are cleared, and their bits (mask 0xffffffe9 clears
                            // 0b10, 0b100 and 0b10000) are dropped. From here on, every number
                            // goes through the uncached library.
                            double_cache = null;
                            number0_cache = null;
                            state_0 = state_0 & 0xffffffe9 /* remove-state_0 doPrimitive(NFIType, double) || doDouble(NFIType, Object, InteropLibrary) || doNumber(NFIType, Object, InteropLibrary, BranchProfile) */;
                            state_0 = state_0 | 0b100000 /* add-state_0 doNumber(NFIType, Object, InteropLibrary, BranchProfile) */;
                            state_0_ = state_0;
                            return doNumber(arg0Value, arg1Value, interop__4_, exception__);
                        }
                    }
                } finally {
                    encapsulating_4_.set(prev_4_);
                }
                if ((state_0 & 0b10000000) == 0 /* is-not-state_0 doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */) {
                    while (true) {
                        int count4_ = 0;
                        Boolean0Data s4_ = (Boolean0Data) BOOLEAN0_CACHE_UPDATER.getVolatile(this);
                        Boolean0Data s4_original = s4_;
                        while (s4_ != null && (!s4_.interop_.accepts(arg1Value) || !s4_.interop_.isBoolean(arg1Value))) {
                            s4_ = s4_.next_;
                            count4_++;
                        }
                        if (s4_ == null) {
                            InteropLibrary interop__1 = super.insert((InteropLibrary) INTEROP_LIBRARY_.create(arg1Value));
                            if (interop__1.isBoolean(arg1Value) && count4_ < (3)) {
                                s4_ = super.insert(new Boolean0Data(s4_original));
                                s4_.interop_ = s4_.insert(Objects.requireNonNull((interop__1), "Specialization 'doBoolean(NFIType, Object, InteropLibrary, BranchProfile)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'."));
                                BranchProfile exception__1 = BranchProfile.create();
                                s4_.exception_ = Objects.requireNonNull((exception__1), "Specialization 'doBoolean(NFIType, Object, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                if (!BOOLEAN0_CACHE_UPDATER.compareAndSet(this, s4_original, s4_)) {
                                    // the cache was changed concurrently; retry
                                    continue;
                                }
                                // Unlike the number paths, adding a cached doBoolean removes no
                                // other specialization.
                                state_0 = state_0 | 0b1000000 /* add-state_0 doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */;
                                state_0_ = state_0;
                            }
                        }
                        if (s4_ != null) {
                            return doBoolean(arg0Value, arg1Value, s4_.interop_, s4_.exception_);
                        }
                        break;
                    }
                }
                InteropLibrary interop__6_ = null;
                EncapsulatingNodeReference encapsulating_6_ = EncapsulatingNodeReference.getCurrent();
                Node prev_6_ = encapsulating_6_.set(this);
                try {
                    {
                        interop__6_ = INTEROP_LIBRARY_.getUncached();
                        if (interop__6_.isBoolean(arg1Value)) {
                            BranchProfile exception__1 = BranchProfile.create();
                            exception__1 = Objects.requireNonNull((exception__1), "Specialization 'doBoolean(NFIType, Object, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            VarHandle.storeStoreFence();
                            boolean1_exception_ = exception__1;
                            // The uncached doBoolean replaces the boolean cache. Its entries and
                            // its bit are dropped, and the other specializations stay as they are.
                            boolean0_cache = null;
                            state_0 = state_0 & 0xffffffbf /* remove-state_0 doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */;
                            state_0 = state_0 | 0b10000000 /* add-state_0 doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */;
                            state_0_ = state_0;
                            return doBoolean(arg0Value, arg1Value, interop__6_, exception__1);
                        }
                    }
                } finally {
                    encapsulating_6_.set(prev_6_);
                }
                // Reached only when no number or boolean specialization applies. doFail is added
                // alongside whatever is already active.
                state_0 = state_0 | 0b100000000 /* add-state_0 doFail(NFIType, Object) */;
                state_0_ = state_0;
                return doFail(arg0Value, arg1Value);
            }

            public NodeCost getCost() {
                int state_0 = state_0_;
                // The result is UNINITIALIZED when no specialization bit is set. It is MONOMORPHIC
                // when exactly one bit is set and every cache list has at most one entry, for
                // example just doDouble with one cached library. Anything else is POLYMORPHIC.
                if ((state_0 & 0b111110110) == 0 /* is-not-state_0 doPrimitive(NFIType, double) || doDouble(NFIType, Object, InteropLibrary) || doNumber(NFIType, Object, InteropLibrary, BranchProfile) || doBoolean(NFIType, Object, InteropLibrary, BranchProfile) || doFail(NFIType, Object) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if (Integer.bitCount((state_0 & 0b111110110)) == 1 /* is-single-state_0 doPrimitive(NFIType, double) || doDouble(NFIType, Object, InteropLibrary) || doNumber(NFIType, Object, InteropLibrary, BranchProfile) || doBoolean(NFIType, Object, InteropLibrary, BranchProfile) || doFail(NFIType, Object) */) {
                        DoubleData s1_ = this.double_cache;
                        Number0Data s2_ = this.number0_cache;
                        Boolean0Data s4_ = this.boolean0_cache;
                        if ((s1_ == null || s1_.next_ == null) && (s2_ == null || s2_.next_ == null) && (s4_ == null || s4_.next_ == null)) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // The AST lock must be held here unless the node cannot be adopted.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                if ((state_0_ & 0b1) != 0) {
                    return;
                }
                // Only doPrimitive and doFail are activated for AOT, since neither needs a cache
                // entry or library instance created from a real value. A second call returns early
                // once the AOT bit is set.
                state_0_ |= 0b10; /* add-state_0 doPrimitive(NFIType, double) */
                state_0_ |= 0b100000000; /* add-state_0 doFail(NFIType, Object) */
                int state_0 = state_0_;
                state_0 |= 0b1;
                state_0_ = state_0;
            }

            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0) {
                    return;
                }
                // Zeroing drops every bit, including the exclude bit and the doPrimitive and
                // doFail bits set by prepareForAOT.
                state_0_ = 0;
            }

            @GeneratedBy(SimpleTypeCachedState.ToDouble.class)
            @DenyReplace
            private static final class DoubleData extends Node {
                @Node.Child DoubleData next_;
                @Node.Child InteropLibrary interop_;

                DoubleData(DoubleData next_) {
                    this.next_ = next_;
                }

                @SuppressWarnings("unused")
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }

            @GeneratedBy(SimpleTypeCachedState.ToDouble.class)
            @DenyReplace
            private static final class Number0Data extends Node {
                @Node.Child Number0Data next_;
                @Node.Child InteropLibrary interop_;
                @CompilerDirectives.CompilationFinal BranchProfile exception_;

                Number0Data(Number0Data next_) {
                    this.next_ = next_;
                }

                @SuppressWarnings("unused")
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }

            @GeneratedBy(SimpleTypeCachedState.ToDouble.class)
            @DenyReplace
            private static final class Boolean0Data extends Node {
                @Node.Child Boolean0Data next_;
                @Node.Child InteropLibrary interop_;
                @CompilerDirectives.CompilationFinal BranchProfile exception_;

                Boolean0Data(Boolean0Data next_) {
                    this.next_ = next_;
                }

                @SuppressWarnings("unused")
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }

            @GeneratedBy(SimpleTypeCachedState.ToDouble.class)
            @DenyReplace
            private static final class Uncached extends SimpleTypeCachedState.ToDouble {
                @Override
                @CompilerDirectives.TruffleBoundary
                Object execute(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                    {
                        // The checks run in a fixed order: number first, then boolean, then
                        // doFail. There is no doPrimitive or doDouble path, so a Double is handled
                        // by doNumber.
                        if (INTEROP_LIBRARY_.getUncached(arg1Value).isNumber(arg1Value)) {
                            return doNumber(arg0Value, arg1Value, INTEROP_LIBRARY_.getUncached(arg1Value), BranchProfile.getUncached());
                        }
                        if (INTEROP_LIBRARY_.getUncached(arg1Value).isBoolean(arg1Value)) {
                            return doBoolean(arg0Value, arg1Value, INTEROP_LIBRARY_.getUncached(arg1Value), BranchProfile.getUncached());
                        }
                        return doFail(arg0Value, arg1Value);
                    }
                }

                @SuppressWarnings("unused")
                public NodeCost getCost() {
                    return NodeCost.MEGAMORPHIC;
                }

                /**
                 * The shared uncached instance must never be inserted into a tree.
                 */
                @Override
                public boolean isAdoptable() {
                    return false;
                }
            }

        }
    }
}
