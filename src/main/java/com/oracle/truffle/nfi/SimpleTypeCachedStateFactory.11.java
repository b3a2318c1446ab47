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
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(SimpleTypeCachedState.class)
final class SimpleTypeCachedStateFactory {

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(SimpleTypeCachedState.ToFloat.class)
    static final class ToFloatFactory implements NodeFactory<SimpleTypeCachedState.ToFloat> {

        @NeverDefault
        public static SimpleTypeCachedState.ToFloat create() {
            return new ToFloatNodeGen();
        }

        @NeverDefault
        public static SimpleTypeCachedState.ToFloat getUncached() {
            // This returns one shared instance, reused by every caller.
            return ToFloatNodeGen.UNCACHED;
        }

        /*
         * State bits: 0x1 aot, 0x2 doPrimitive(float), 0x4 doFloat, 0x8 doFloat excluded,
         * 0x10 cached doNumber, 0x20 uncached doNumber, 0x40 doPrimitive(double),
         * 0x80 cached doBoolean, 0x100 uncached doBoolean, 0x200 doFail.
         */
        @GeneratedBy(SimpleTypeCachedState.ToFloat.class)
        static final class ToFloatNodeGen extends SimpleTypeCachedState.ToFloat implements GenerateAOT.Provider {

            /**
             * These field handles allow compare-and-set on each cache head, so concurrent
             * specialization can add entries without a lock.
             */
            static final InlineSupport.ReferenceField<FloatData> FLOAT_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "float_cache", FloatData.class);
            static final InlineSupport.ReferenceField<Number0Data> NUMBER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "number0_cache", Number0Data.class);
            static final InlineSupport.ReferenceField<Boolean0Data> BOOLEAN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "boolean0_cache", Boolean0Data.class);
            private static final Uncached UNCACHED = new Uncached();

            /**
             * Compiled code folds this state as a constant. Every change to it goes through
             * invalidation first.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            @Child @InlineSupport.UnsafeAccessedField private FloatData float_cache;

            @Child @InlineSupport.UnsafeAccessedField private Number0Data number0_cache;

            @CompilerDirectives.CompilationFinal private BranchProfile number1_exception_;

            @Child @InlineSupport.UnsafeAccessedField private Boolean0Data boolean0_cache;

            @CompilerDirectives.CompilationFinal private BranchProfile boolean1_exception_;

            private ToFloatNodeGen() {
            }

            private boolean fallbackGuard_(int state, NFIType type, Object value) {
                // doFail must not take numbers or booleans. When an uncached variant is active,
                // execute has already returned for every such value before doFail, so the matching
                // check is skipped.
                if ((state & 0b100000) == 0 /* is-not uncached doNumber */) {
                    if (INTEROP_LIBRARY_.getUncached().isNumber(value)) {
                        return false;
                    }
                }
                if ((state & 0b100000000) == 0 /* is-not uncached doBoolean */) {
                    if (INTEROP_LIBRARY_.getUncached().isBoolean(value)) {
                        return false;
                    }
                }
                return true;
            }

            @ExplodeLoop
            @Override
            Object execute(final NFIType type, final Object value) throws UnsupportedTypeException {
                int state = state_0_;
                // A node prepared for AOT has its primitive and doFail bits set without any
                // caches. On the first interpreted call it goes through executeAndSpecialize,
                // which clears that state so the node specializes on real values.
                if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active aot */)) {
                    return executeAndSpecialize(type, value);
                }

                // Mask 0b1111110110 covers every specialization bit but leaves out aot (0x1) and
                // the doFloat-excluded marker (0x8), so neither of those alone counts as
                // specialized.
                if ((state & 0b1111110110) != 0 /* is-active any specialization */) {
                    if ((state & 0b10) != 0 /* is-active doPrimitive(NFIType, float) */ && value instanceof Float) {
                        float floatValue__ = (float) value;
                        return doPrimitive(type, floatValue__);
                    }
                    if ((state & 0b1000000) != 0 /* is-active doPrimitive(NFIType, double) */ && value instanceof Double) {
                        double doubleValue__ = (double) value;
                        return doPrimitive(type, doubleValue__);
                    }
                    if ((state & 0b1110110100) != 0 /* is-active doFloat || doNumber || doBoolean || doFail */) {
                        if ((state & 0b100) != 0 /* is-active doFloat */) {
                            // Each cache list is bounded at 3 entries, which lets the loop be
                            // unrolled under @ExplodeLoop.
                            for (FloatData s0_ = this.float_cache; s0_ != null; s0_ = s0_.next_) {
                                if (s0_.interop_.accepts(value) && s0_.interop_.fitsInFloat(value)) {
                                    {
                                        InteropLibrary interop__ = (s0_.interop_);
                                        try {
                                            return doFloat(type, value, interop__);
                                        } catch (UnsupportedMessageException ex) {
                                            CompilerDirectives.transferToInterpreterAndInvalidate();
                                            state = state_0_;
                                            // doFloat failed even though fitsInFloat held. The
                                            // node drops doFloat and sets 0x8 so
                                            // executeAndSpecialize never installs it again, then
                                            // empties its cache and retries the same value on the
                                            // remaining specializations.
                                            state = (state & 0xfffffffb /* remove doFloat(NFIType, Object, InteropLibrary) */) | 0b1000;
                                            this.state_0_ = state;
                                            this.float_cache = null;
                                            return ToFloatNodeGen.this.executeAndSpecialize(type, value);
                                        }
                                    }
                                }
                            }
                        }
                        if ((state & 0b10000) != 0 /* is-active cached doNumber */) {
                            for (Number0Data s2_ = this.number0_cache; s2_ != null; s2_ = s2_.next_) {
                                if (s2_.interop_.accepts(value) && s2_.interop_.isNumber(value)) {
                                    {
                                        InteropLibrary interop__1 = (s2_.interop_);
                                        BranchProfile exception__ = (s2_.exception_);
                                        return doNumber(type, value, interop__1, exception__);
                                    }
                                }
                            }
                        }
                        if ((state & 0b100000) != 0 /* is-active uncached doNumber */) {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                BranchProfile exception__1;
                                // The field stays null until uncached doNumber is specialized, so
                                // a null here means the branch does not apply yet.
                                if ((exception__1 = this.number1_exception_) != null) {
                                    InteropLibrary interop__2 = (INTEROP_LIBRARY_.getUncached());
                                    if (interop__2.isNumber(value)) {
                                        return number1Boundary(state, type, value, exception__1);
                                    }
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                        if ((state & 0b10000000) != 0 /* is-active cached doBoolean */) {
                            for (Boolean0Data s3_ = this.boolean0_cache; s3_ != null; s3_ = s3_.next_) {
                                if (s3_.interop_.accepts(value) && s3_.interop_.isBoolean(value)) {
                                    {
                                        InteropLibrary interop__3 = (s3_.interop_);
                                        BranchProfile exception__2 = (s3_.exception_);
                                        return doBoolean(type, value, interop__3, exception__2);
                                    }
                                }
                            }
                        }
                        if ((state & 0b100000000) != 0 /* is-active uncached doBoolean */) {
                            EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                            Node prev_1 = encapsulating_1.set(this);
                            try {
                                BranchProfile exception__3;
                                if ((exception__3 = this.boolean1_exception_) != null) {
                                    InteropLibrary interop__4 = (INTEROP_LIBRARY_.getUncached());
                                    if (interop__4.isBoolean(value)) {
                                        return boolean1Boundary(state, type, value, exception__3);
                                    }
                                }
                            } finally {
                                encapsulating_1.set(prev_1);
                            }
                        }
                        if ((state & 0b1000000000) != 0 /* is-active doFail */) {
                            if (fallbackGuard_(state, type, value)) {
                                return doFail(type, value);
                            }
                        }
                    }
                }

                // The state is compilation-final, so adding a specialization must invalidate
                // compiled code before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(type, value);
            }

            /**
             * Uncached library calls stay behind a boundary so they are not inlined into compiled
             * code. The state parameter is not read here.
             */
            @CompilerDirectives.TruffleBoundary
            private Object number1Boundary(int state, NFIType type, Object value,
                            com.oracle.truffle.api.profiles.BranchProfile exception1) throws UnsupportedTypeException {
                InteropLibrary interop1 = INTEROP_LIBRARY_.getUncached();
                return doNumber(type, value, interop1, exception1);
            }

            /**
             * This is the boolean counterpart of number1Boundary: an uncached library behind a
             * boundary. The state parameter is not read here.
             */
            @CompilerDirectives.TruffleBoundary
            private Object boolean1Boundary(int state, NFIType type, Object value,
                            BranchProfile exception3) throws UnsupportedTypeException {
                InteropLibrary interop3 = INTEROP_LIBRARY_.getUncached();
                return doBoolean(type, value, interop3, exception3);
            }

            /**
             * Specializations are tried in a fixed order: float and double primitives, doFloat,
             * cached then uncached doNumber, cached then uncached doBoolean, doFail. Each branch
             * either returns or falls through to the next.
             */
            private Object executeAndSpecialize(NFIType type, Object value) throws UnsupportedTypeException {
                int state = state_0_;
                if ((state & 0b1) != 0 /* is-active aot */) {
                    ToFloatNodeGen.this.resetAOT_();
                    state = state_0_;
                }
                // A bare Float or Double uses the primitive path only while neither doFloat nor
                // doNumber is active. Once a generic interop path exists, it handles boxed
                // primitives too.
                if ((state & 0b110100) == 0 /* is-not doFloat || doNumber */ && value instanceof Float) {
                    float floatValue__ = (float) value;
                    state_0_ = state = state | 0b10 /* add-active doPrimitive(NFIType, float) */;
                    return doPrimitive(type, floatValue__);
                }
                if ((state & 0b110100) == 0 /* is-not doFloat || doNumber */ && value instanceof Double) {
                    double doubleValue__ = (double) value;
                    state_0_ = state = state | 0b1000000 /* add-active doPrimitive(NFIType, double) */;
                    return doPrimitive(type, doubleValue__);
                }
                // doFloat is not added once any doNumber variant exists, because doNumber replaces
                // it. It is also not added after doFloat has been excluded by a failure.
                if ((state & 0b110000) == 0 /* is-not doNumber */ && (state & 0b1000) == 0 /* is-not excluded doFloat(NFIType, Object, InteropLibrary) */) {
                    while (true) {
                        int count0_ = 0;
                        FloatData s0_ = FLOAT_CACHE_UPDATER.getVolatile(this);
                        FloatData s0_original = s0_;
                        while (s0_ != null) {
                            if ((s0_.interop_.accepts(value) && s0_.interop_.fitsInFloat(value))) {
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null) {
                            InteropLibrary interop__ = this.insert(INTEROP_LIBRARY_.create(value));
                            // Each cache holds at most 3 entries. count0_ is the number of entries
                            // already scanned, so with 3 entries it is 3, 3 < 3 fails, and the
                            // value falls through to the next specialization instead.
                            if (interop__.fitsInFloat(value) && count0_ < (3)) {
                                s0_ = this.insert(new FloatData(s0_original));
                                s0_.interop_ = (s0_.insert(Objects.requireNonNull(interop__,
                                                "Specialization 'doFloat(NFIType, Object, InteropLibrary)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.")));
                                // This publishes the new head only if the list is unchanged since
                                // the volatile read. If another thread changed it, the whole
                                // lookup restarts so no entry is lost or duplicated.
                                if (!FLOAT_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // doFloat subsumes both primitive specializations, so their bits
                                // are cleared when it is added.
                                state_0_ = state = (state & 0xfffffffd /* remove doPrimitive(NFIType, float) */ & 0xffffffbf /* remove doPrimitive(NFIType, double) */) | 0b100 /* add doFloat(NFIType, Object, InteropLibrary) */;
                            }
                        }
                        if (s0_ != null) {
                            {
                                InteropLibrary interop__2 = (s0_.interop_);
                                try {
                                    return doFloat(type, value, interop__2);
                                } catch (UnsupportedMessageException ex) {
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    state = state_0_;
                                    state = (state & 0xfffffffb /* remove doFloat(NFIType, Object, InteropLibrary) */) | 0b1000;
                                    this.state_0_ = state;
                                    this.float_cache = null;
                                    return ToFloatNodeGen.this.executeAndSpecialize(type, value);
                                }
                            }
                        }
                        break;
                    }
                }
                if ((state & 0b100000) == 0 /* is-not uncached doNumber */) {
                    while (true) {
                        int count0_1 = 0;
                        Number0Data s2_ = NUMBER0_CACHE_UPDATER.getVolatile(this);
                        Number0Data s2_original = s2_;
                        while (s2_ != null) {
                            if ((s2_.interop_.accepts(value) && s2_.interop_.isNumber(value))) {
                                break;
                            }
                            s2_ = s2_.next_;
                            count0_1++;
                        }
                        if (s2_ == null) {
                            InteropLibrary interop__3 = this.insert(INTEROP_LIBRARY_.create(value));
                            if (interop__3.isNumber(value) && count0_1 < (3)) {
                                s2_ = this.insert(new Number0Data(s2_original));
                                s2_.interop_ = (s2_.insert(Objects.requireNonNull(interop__3,
                                                "Specialization 'doNumber(NFIType, Object, InteropLibrary, BranchProfile)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.")));
                                BranchProfile exception__4 = BranchProfile.create();
                                s2_.exception_ = Objects.requireNonNull(exception__4,
                                                "Specialization 'doNumber(NFIType, Object, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                if (!NUMBER0_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                    continue;
                                }
                                // A cached doNumber entry replaces doFloat. The float cache is
                                // dropped together with the doFloat and primitive bits.
                                this.float_cache = null;
                                state_0_ = state = (state & 0xfffffffb /* remove doFloat(NFIType, Object, InteropLibrary) */)
                                                & 0xffffffbf /* remove doPrimitive(NFIType, double) */
                                                & 0xfffffffd /* remove doPrimitive(NFIType, float) */
                                                | 0b10000 /* add cached doNumber */;
                            }
                        }
                        if (s2_ != null) {
                            {
                                InteropLibrary interop__4 = (s2_.interop_);
                                BranchProfile exception__5 = (s2_.exception_);
                                return doNumber(type, value, interop__4, exception__5);
                            }
                        }
                        break;
                    }
                }
                // This is reached when no cached doNumber entry accepts the value and the cache is
                // full, or the cached library rejected it. Any number then goes to the single
                // uncached variant.
                BranchProfile exception__1 = null;
                InteropLibrary interop__5 = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // The uncached library has no node of its own. This node is set as the
                // encapsulating node for the duration of the call and restored in finally, even on
                // exception.
                Node prev_ = encapsulating_.set(this);
                try {
                    interop__5 = (INTEROP_LIBRARY_.getUncached());
                    if (interop__5.isNumber(value)) {
                        exception__1 = Objects.requireNonNull(BranchProfile.create(),
                                        "Specialization 'doNumber(NFIType, Object, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        // The fence makes the profile's construction visible before its reference.
                        // A thread that reads a non-null number1_exception_ in execute therefore
                        // sees a complete profile.
                        VarHandle.storeStoreFence();
                        this.number1_exception_ = exception__1;
                        this.float_cache = null;
                        this.number0_cache = null;
                        // 0xffffffa9 clears 0x2, 0x4, 0x10 and 0x40 (their sum is 0x56). Uncached
                        // doNumber replaces both primitive paths, doFloat and cached doNumber.
                        state_0_ = state = (state & 0xffffffa9 /* remove doPrimitive(NFIType, float) doFloat(NFIType, Object, InteropLibrary) cached doNumber doPrimitive(NFIType, double) */)
                                        | 0b100000 /* add-active uncached doNumber */;
                        return doNumber(type, value, interop__5, exception__1);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                // Booleans are cached the same way as numbers, limit 3, and only until the
                // uncached boolean variant has been installed.
                if ((state & 0b100000000) == 0 /* is-not uncached doBoolean */) {
                    while (true) {
                        int count0_2 = 0;
                        Boolean0Data s3_ = BOOLEAN0_CACHE_UPDATER.getVolatile(this);
                        Boolean0Data s3_original = s3_;
                        while (s3_ != null) {
                            if ((s3_.interop_.accepts(value) && s3_.interop_.isBoolean(value))) {
                                break;
                            }
                            s3_ = s3_.next_;
                            count0_2++;
                        }
                        if (s3_ == null) {
                            InteropLibrary interop__6 = this.insert(INTEROP_LIBRARY_.create(value));
                            if (interop__6.isBoolean(value) && count0_2 < (3)) {
                                s3_ = this.insert(new Boolean0Data(s3_original));
                                s3_.interop_ = (s3_.insert(Objects.requireNonNull(interop__6,
                                                "Specialization 'doBoolean(NFIType, Object, InteropLibrary, BranchProfile)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.")));
                                BranchProfile exception__6 = BranchProfile.create();
                                s3_.exception_ = Objects.requireNonNull(exception__6,
                                                "Specialization 'doBoolean(NFIType, Object, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                if (!BOOLEAN0_CACHE_UPDATER.compareAndSet(this, s3_original, s3_)) {
                                    continue;
                                }
                                state_0_ = state = state | 0b10000000 /* add cached doBoolean */;
                            }
                        }
                        if (s3_ != null) {
                            {
                                InteropLibrary interop__7 = (s3_.interop_);
                                BranchProfile exception__7 = (s3_.exception_);
                                return doBoolean(type, value, interop__7, exception__7);
                            }
                        }
                        break;
                    }
                }
                BranchProfile exception__3 = null;
                InteropLibrary interop__8 = null;
                EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                Node prev_1 = encapsulating_1.set(this);
                try {
                    interop__8 = (INTEROP_LIBRARY_.getUncached());
                    if (interop__8.isBoolean(value)) {
                        exception__3 = Objects.requireNonNull(BranchProfile.create(),
                                        "Specialization 'doBoolean(NFIType, Object, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        VarHandle.storeStoreFence();
                        this.boolean1_exception_ = exception__3;
                        this.boolean0_cache = null;
                        // Uncached doBoolean replaces cached doBoolean, so the boolean cache and
                        // its bit are cleared.
                        state_0_ = state = (state & 0xffffff7f /* remove cached doBoolean */) | 0b100000000 /* add-active uncached doBoolean */;
                        return doBoolean(type, value, interop__8, exception__3);
                    }
                } finally {
                    encapsulating_1.set(prev_1);
                }
                // This is reached only when the value is neither an interop number nor an interop
                // boolean.
                state_0_ = state = state | 0b1000000000 /* add-active doFail */;
                return doFail(type, value);
            }

            public NodeCost getCost() {
                int state = state_0_;
                // x & (x - 1) == 0 holds exactly when a single specialization bit is set. For
                // example, 0b100 & 0b011 == 0, but 0b10100 & 0b10011 != 0.
                if ((state & 0b1111110110) == 0 /* is-not any specialization */) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state & 0b1111110110) & ((state & 0b1111110110) - 1)) == 0 /* is-single-active */) {
                    FloatData s0_ = this.float_cache;
                    Number0Data s2_ = this.number0_cache;
                    Boolean0Data s3_ = this.boolean0_cache;
                    // This counts as monomorphic only if no cache list holds more than one entry.
                    if ((s0_ == null || s0_.next_ == null) && (s2_ == null || s2_.next_ == null)
                                    && (s3_ == null || s3_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            /**
             * Only specializations that need no cached nodes are pre-activated: both primitive
             * paths and doFail. The aot bit is set last and makes a second call return early.
             */
            @Override
            public void prepareForAOT(final TruffleLanguage<?> language, final RootNode root) {
                // A node that belongs to a tree may be prepared only while the AST lock is held by
                // the current thread.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                if ((this.state_0_ & 0b1) != 0 /* is-active aot */) {
                    return;
                }

                state_0_ = state_0_ | 0b10 /* add-active doPrimitive(NFIType, float) */;

                state_0_ = state_0_ | 0b1000000 /* add-active doPrimitive(NFIType, double) */;

                state_0_ = state_0_ | 0b1000000000 /* add-active doFail */;

                int state = state_0_;
                state_0_ = state = state | 0b1 /* add-active aot */;
            }

            /**
             * All bits are reset, including the pre-activated ones, so respecialization starts
             * from an empty state.
             */
            private void resetAOT_() {
                int state = state_0_;
                if ((state & 0b1) == 0 /* is-not aot */) {
                    return;
                }
                this.state_0_ = 0;
            }

            /**
             * This is one entry of the doFloat cache. New entries are pushed at the head with the
             * old head as next_, so the newest entry is checked first.
             */
            @GeneratedBy(SimpleTypeCachedState.ToFloat.class)
            @DenyReplace
            private static final class FloatData extends Node {

                @Child FloatData next_;
                @Child InteropLibrary interop_;

                FloatData(FloatData next_) {
                    this.next_ = next_;
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }

            /**
             * This is one entry of the cached doNumber list. Each entry carries its own library
             * and exception profile.
             */
            @GeneratedBy(SimpleTypeCachedState.ToFloat.class)
            @DenyReplace
            private static final class Number0Data extends Node {

                @Child Number0Data next_;
                @Child InteropLibrary interop_;
                @CompilerDirectives.CompilationFinal BranchProfile exception_;

                Number0Data(Number0Data next_) {
                    this.next_ = next_;
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }

            /**
             * This is one entry of the cached doBoolean list, built and checked the same way as
             * the number entries.
             */
            @GeneratedBy(SimpleTypeCachedState.ToFloat.class)
            @DenyReplace
            private static final class Boolean0Data extends Node {

                @Child Boolean0Data next_;
                @Child InteropLibrary interop_;
                @CompilerDirectives.CompilationFinal BranchProfile exception_;

                Boolean0Data(Boolean0Data next_) {
                    this.next_ = next_;
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }

            /**
             * This variant has no state or caches. It checks numbers before booleans, matching the
             * specialized order, and falls back to doFail.
             */
            @GeneratedBy(SimpleTypeCachedState.ToFloat.class)
            @DenyReplace
            private static final class Uncached extends SimpleTypeCachedState.ToFloat {

                @CompilerDirectives.TruffleBoundary
                @Override
                Object execute(NFIType type, Object value) throws UnsupportedTypeException {
                    if (INTEROP_LIBRARY_.getUncached(value).isNumber(value)) {
                        return doNumber(type, value, INTEROP_LIBRARY_.getUncached(value), BranchProfile.getUncached());
                    } else if (INTEROP_LIBRARY_.getUncached(value).isBoolean(value)) {
                        return doBoolean(type, value, INTEROP_LIBRARY_.getUncached(value), BranchProfile.getUncached());
                    } else {
                        return doFail(type, value);
                    }
                }

                public NodeCost getCost() {
                    return NodeCost.MEGAMORPHIC;
                }

                /**
                 * The shared UNCACHED instance must never be adopted into a node tree.
                 */
                @Override
                public boolean isAdoptable() {
                    return false;
                }
            }
        }
    }

    @GeneratedBy(SimpleTypeCachedState.ToDouble.class)
    static final class ToDoubleFactory implements NodeFactory<SimpleTypeCachedState.ToDouble> {

        private static final ToDoubleFactory TO_DOUBLE_FACTORY_INSTANCE = new ToDoubleFactory();

        private ToDoubleFactory() {
        }

        public Class<SimpleTypeCachedState.ToDouble> getNodeClass() {
            return SimpleTypeCachedState.ToDouble.class;
        }
    }
}
