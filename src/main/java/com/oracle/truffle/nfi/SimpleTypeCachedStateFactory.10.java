package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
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
@SuppressWarnings({"javadoc", "unused", "static-method", "cast", "hiding", "this-escape", "deprecation"})
final class SimpleTypeCachedStateFactory {

    @GeneratedBy(SimpleTypeCachedState.ToInt64.class)
    static final class ToInt64Factory implements NodeFactory<SimpleTypeCachedState.ToInt64> {

        @GeneratedBy(SimpleTypeCachedState.ToInt64.class)
        static final class ToInt64NodeGen extends SimpleTypeCachedState.ToInt64 implements GenerateAOT.Provider {

            /**
             * These field updaters allow compare-and-set on the cache heads, so concurrent
             * specialization cannot drop entries.
             */
            static final InlineSupport.ReferenceField<LongData> LONG_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "long_cache", LongData.class);
            static final InlineSupport.ReferenceField<Number0Data> NUMBER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "number0_cache", Number0Data.class);
            static final InlineSupport.ReferenceField<Boolean0Data> BOOLEAN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "boolean0_cache", Boolean0Data.class);
            private static final Uncached UNCACHED = new Uncached();

            /*
             * State bits: 0x1 AOT prepared, 0x2 PRIMITIVE, 0x4 LONG, 0x8 EXCLUDED_LONG, 0x10 NUMBER_0,
             * 0x20 NUMBER_1, 0x40 BOOLEAN_0, 0x80 BOOLEAN_1, 0x100 FALLBACK.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of the LONG cache list, written through LONG_CACHE_UPDATER.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private LongData long_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private Number0Data number0_cache;
            /**
             * Set once when NUMBER_1 becomes active; a non-null value means the case is enabled.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile number1_exception_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Boolean0Data boolean0_cache;
            /**
             * Set once when BOOLEAN_1 becomes active; a non-null value means the case is enabled.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile boolean1_exception_;

            private ToInt64NodeGen() {
            }

            /**
             * Guard for FALLBACK: true only for values that are neither numbers nor booleans. A
             * test is skipped when NUMBER_1 (0x20) or BOOLEAN_1 (0x80) is active. execute tries
             * those before FALLBACK and returns for every such value, so a value reaching here
             * already fails that test.
             */
            private boolean fallbackGuard_(int state, NFIType type, Object value) {
                if ((state & 0x20) == 0) {
                    if (INTEROP_LIBRARY_.getUncached().isNumber(value)) {
                        return false;
                    }
                }
                if ((state & 0x80) == 0) {
                    if (INTEROP_LIBRARY_.getUncached().isBoolean(value)) {
                        return false;
                    }
                }
                return true;
            }

            @ExplodeLoop
            @Override
            Object execute(NFIType type, Object value) throws UnsupportedTypeException {
                int state = this.state_0_;
                // An AOT-prepared node sends every interpreted call through executeAndSpecialize,
                // which first clears the AOT state so profiling starts from zero. Compiled code
                // keeps using the prepared bits.
                if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0 /* is-active AOT */) {
                    return this.executeAndSpecialize(type, value);
                }
                // 0x1f6 is every specialization bit. It leaves out 0x1 (AOT) and 0x8
                // (EXCLUDED_LONG), which are flags, not paths.
                if ((state & 0x1f6) != 0 /* any specialization active */ ) {
                    // Only a boxed java.lang.Long takes this path; other numbers go on to the
                    // cached cases.
                    if ((state & 0x2) != 0 /* is-state_0 execute(NFIType, Object) == PRIMITIVE */  && value instanceof Long) {
                        long arg1Long = (long) value;
                        return doPrimitive(type, arg1Long);
                    }
                    // 0x1f4 is the same set without PRIMITIVE, which was handled just above.
                    if ((state & 0x1f4) != 0 /* any of LONG, NUMBER_0, NUMBER_1, BOOLEAN_0, BOOLEAN_1, FALLBACK */ ) {
                        if ((state & 0x4) != 0 /* is-state_0 execute(NFIType, Object) == LONG */ ) {
                            // ExplodeLoop unrolls these walks, which stay short because each list
                            // holds at most 3 entries.
                            for (LongData longEntry_ = this.long_cache; longEntry_ != null; longEntry_ = longEntry_.next_) {
                                // An entry matches only if its library accepts the value and the
                                // value fits in a long. Otherwise the search goes on and may end
                                // in a number case.
                                if (longEntry_.interop_.accepts(value) && longEntry_.interop_.fitsInLong(value)) {
                                    try {
                                        return doLong(type, value, longEntry_.interop_);
                                    } catch (UnsupportedMessageException ex) {
                                        CompilerDirectives.transferToInterpreterAndInvalidate();
                                        // Reread after deoptimization, because another thread may
                                        // have changed the state in the meantime.
                                        state = this.state_0_;
                                        // doLong threw, so LONG is dropped for good. EXCLUDED_LONG
                                        // (0x8) stops executeAndSpecialize from ever rebuilding
                                        // the long cache. Clearing long_cache before
                                        // respecializing sends this value on to a number, boolean
                                        // or fallback case.
                                        state = (state & 0xfffffffb /* remove LONG */) | 0x8 /* add EXCLUDED_LONG */;
                                        this.state_0_ = state;
                                        long_cache = null;
                                        return executeAndSpecialize(type, value);
                                    }
                                }
                            }
                        }
                        if ((state & 0x10) != 0 /* is-state_0 execute(NFIType, Object) == NUMBER_0 */ ) {
                            for (Number0Data numberEntry_ = this.number0_cache; numberEntry_ != null; numberEntry_ = numberEntry_.next_) {
                                if (numberEntry_.interop_.accepts(value) && numberEntry_.interop_.isNumber(value)) {
                                    return doNumber(type, value, numberEntry_.interop_, numberEntry_.exception_);
                                }
                            }
                        }
                        if ((state & 0x20) != 0 /* is-state_0 execute(NFIType, Object) == NUMBER_1 */ ) {
                            // Uncached library calls find their location through this reference,
                            // and setting it to this node attributes them here. The finally block
                            // restores the caller's node even if doNumber throws.
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                BranchProfile exception__ = this.number1_exception_;
                                // Null until NUMBER_1 has been activated and its profile
                                // published.
                                if (exception__ != null) {
                                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
                                    if (interop__.isNumber(value)) {
                                        // The uncached path sits behind a boundary so it is not
                                        // inlined into compiled code.
                                        return number1Boundary(state, type, value, exception__);
                                    }
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                        if ((state & 0x40) != 0 /* is-state_0 execute(NFIType, Object) == BOOLEAN_0 */ ) {
                            for (Boolean0Data booleanEntry_ = this.boolean0_cache; booleanEntry_ != null; booleanEntry_ = booleanEntry_.next_) {
                                if (booleanEntry_.interop_.accepts(value) && booleanEntry_.interop_.isBoolean(value)) {
                                    return doBoolean(type, value, booleanEntry_.interop_, booleanEntry_.exception_);
                                }
                            }
                        }
                        if ((state & 0x80) != 0 /* is-state_0 execute(NFIType, Object) == BOOLEAN_1 */ ) {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                BranchProfile booleanException__ = this.boolean1_exception_;
                                if (booleanException__ != null) {
                                    InteropLibrary booleanInterop__ = INTEROP_LIBRARY_.getUncached();
                                    if (booleanInterop__.isBoolean(value)) {
                                        return boolean1Boundary(state, type, value, booleanException__);
                                    }
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                        if ((state & 0x100) != 0 /* is-state_0 execute(NFIType, Object) == FALLBACK */  && fallbackGuard_(state, type, value)) {
                            return doFail(type, value);
                        }
                    }
                }
                // No active specialization matched: deoptimize and specialize for this value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(type, value);
            }

            @CompilerDirectives.TruffleBoundary
            private Object number1Boundary(int state, NFIType type, Object value, BranchProfile exception__) throws UnsupportedTypeException {
                InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
                return doNumber(type, value, interop__, exception__);
            }

            @CompilerDirectives.TruffleBoundary
            private Object boolean1Boundary(int state, NFIType type, Object value, BranchProfile exception__) throws UnsupportedTypeException {
                InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
                return doBoolean(type, value, interop__, exception__);
            }

            private Object executeAndSpecialize(NFIType type, Object value) throws UnsupportedTypeException {
                int state = this.state_0_;
                // AOT bits are discarded before the first profiled specialization, so bits set by
                // prepareForAOT never mix with profiled ones.
                if ((state & 0x1) != 0 /* is-active AOT */) {
                    resetAOT_();
                    state = this.state_0_;
                }
                // 0x34 covers LONG, NUMBER_0 and NUMBER_1. Once any of these is active, a boxed
                // Long goes through them instead of reactivating PRIMITIVE.
                if ((state & 0x34) == 0 /* is-not LONG && NUMBER_0 && NUMBER_1 */  && value instanceof Long) {
                    long arg1Long = (long) value;
                    state = state | 0x2 /* add state_0 execute(NFIType, Object) = PRIMITIVE */;
                    this.state_0_ = state;
                    return doPrimitive(type, arg1Long);
                } else {
                    // 0x30 plus 0x8: the long cache is built only while no number case has
                    // replaced it and doLong has never thrown.
                    if ((state & 0x30) == 0 /* is-not NUMBER_0 && NUMBER_1 */  && (state & 0x8) == 0 /* is-not EXCLUDED_LONG */ ) {
                        while (true) {
                            int count0_ = 0;
                            LongData longEntry__shared = (LongData) LONG_CACHE_UPDATER.getVolatile(this);
                            LongData longEntry_ = longEntry__shared;
                            while (longEntry_ != null) {
                                if (longEntry_.interop_.accepts(value) && longEntry_.interop_.fitsInLong(value)) {
                                    break;
                                }
                                longEntry_ = longEntry_.next_;
                                count0_++;
                            }
                            if (longEntry_ == null) {
                                InteropLibrary interop__ = this.insert((INTEROP_LIBRARY_.create(value)));
                                // At most 3 cached libraries, since count0_ is the number of
                                // entries walked. A fourth distinct receiver kind skips this cache
                                // and falls through to NUMBER_0 or, past that, to the uncached
                                // NUMBER_1.
                                if (interop__.fitsInLong(value) && count0_ < (3)) {
                                    longEntry_ = this.insert(new LongData(longEntry__shared));
                                    longEntry_.insert(Objects.requireNonNull(interop__,
                                    "Specialization 'doLong(NFIType, Object, InteropLibrary)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'."));
                                    longEntry_.interop_ = interop__;
                                    // Another thread may publish a new head at the same time, so
                                    // this compare-and-set can fail. On failure the loop rereads
                                    // the list and searches again, so no entry is lost and the
                                    // limit of 3 is rechecked.
                                    if (!LONG_CACHE_UPDATER.compareAndSet(this, longEntry__shared, longEntry_)) {
                                        continue;
                                    }
                                    // LONG replaces PRIMITIVE. Long values then go through the
                                    // long cache, and execute no longer tests instanceof Long
                                    // first.
                                    state = state & 0xfffffffd /* remove state_0 execute(NFIType, Object) = PRIMITIVE */;
                                    state = state | 0x4 /* add state_0 execute(NFIType, Object) = LONG */;
                                    this.state_0_ = state;
                                }
                            }
                            if (longEntry_ != null) {
                                try {
                                    return doLong(type, value, longEntry_.interop_);
                                } catch (UnsupportedMessageException ex) {
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    state = this.state_0_;
                                    // Same exclusion as in execute: once doLong has thrown, LONG
                                    // is removed, EXCLUDED_LONG is set and the cache is dropped.
                                    // The recursive call then cannot pick the long path again, so
                                    // it ends in a later case.
                                    state = (state & 0xfffffffb /* remove LONG */) | 0x8 /* add EXCLUDED_LONG */;
                                    this.state_0_ = state;
                                    long_cache = null;
                                    return executeAndSpecialize(type, value);
                                }
                            }
                            break;
                        }
                    }
                    // Once NUMBER_1 is active it takes every number, so the cache is not searched
                    // or extended.
                    if ((state & 0x20) == 0 /* is-not NUMBER_1 */ ) {
                        while (true) {
                            int count0_ = 0;
                            Number0Data numberEntry__shared = (Number0Data) NUMBER0_CACHE_UPDATER.getVolatile(this);
                            Number0Data numberEntry_ = numberEntry__shared;
                            while (numberEntry_ != null) {
                                if (numberEntry_.interop_.accepts(value) && numberEntry_.interop_.isNumber(value)) {
                                    break;
                                }
                                numberEntry_ = numberEntry_.next_;
                                count0_++;
                            }
                            if (numberEntry_ == null) {
                                InteropLibrary interop__ = this.insert((INTEROP_LIBRARY_.create(value)));
                                // Same limit of 3 as the long cache. A fourth receiver kind goes
                                // on to NUMBER_1, which has no limit.
                                if (interop__.isNumber(value) && count0_ < (3)) {
                                    numberEntry_ = this.insert(new Number0Data(numberEntry__shared));
                                    numberEntry_.insert(Objects.requireNonNull(interop__,
                                    "Specialization 'doNumber(NFIType, Object, InteropLibrary, BranchProfile)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'."));
                                    numberEntry_.interop_ = interop__;
                                    BranchProfile exception__ = BranchProfile.create();
                                    Objects.requireNonNull(exception__,
                                    "Specialization 'doNumber(NFIType, Object, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                    numberEntry_.exception_ = exception__;
                                    if (!NUMBER0_CACHE_UPDATER.compareAndSet(this, numberEntry__shared, numberEntry_)) {
                                        continue;
                                    }
                                    // NUMBER_0 replaces LONG and PRIMITIVE, so their bits and the
                                    // long cache are dropped together. The mask 0xfffffff9 clears
                                    // 0x2 and 0x4.
                                    this.long_cache = null;
                                    state = state & 0xfffffff9 /* remove state_0 execute(NFIType, Object) = LONG, state_0 execute(NFIType, Object) = PRIMITIVE */;
                                    state = state | 0x10 /* add state_0 execute(NFIType, Object) = NUMBER_0 */;
                                    this.state_0_ = state;
                                }
                            }
                            if (numberEntry_ != null) {
                                return doNumber(type, value, numberEntry_.interop_, numberEntry_.exception_);
                            }
                            break;
                        }
                    }
                    {
                        // Reached when the number cache is full, NUMBER_1 is already active, or
                        // the value is not a number. This case has no entry limit.
                        InteropLibrary interop__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            interop__ = INTEROP_LIBRARY_.getUncached();
                            if (interop__.isNumber(value)) {
                                BranchProfile exception__ = BranchProfile.create();
                                Objects.requireNonNull(exception__,
                                "Specialization 'doNumber(NFIType, Object, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                // The fence makes the profile's construction visible before its
                                // reference is published. execute reads number1_exception_ without
                                // a lock and uses it only when it is non-null.
                                VarHandle.storeStoreFence();
                                this.number1_exception_ = exception__;
                                this.long_cache = null;
                                this.number0_cache = null;
                                // 0xffffffe9 clears 0x16, that is PRIMITIVE, LONG and NUMBER_0.
                                // NUMBER_1 handles every number through the uncached library, so
                                // the narrower caches are discarded.
                                state = (state & 0xffffffe9 /* remove state_0 execute(NFIType, Object) = LONG, state_0 execute(NFIType, Object) = NUMBER_0, state_0 execute(NFIType, Object) = PRIMITIVE */) | 0x20 /* add state_0 execute(NFIType, Object) = NUMBER_1 */;
                                this.state_0_ = state;
                                return doNumber(type, value, interop__, exception__);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    // Once BOOLEAN_1 is active it takes every boolean, so the boolean cache is not
                    // searched or extended.
                    if ((state & 0x80) == 0 /* is-not BOOLEAN_1 */ ) {
                        while (true) {
                            int count0_ = 0;
                            Boolean0Data booleanEntry__shared = (Boolean0Data) BOOLEAN0_CACHE_UPDATER.getVolatile(this);
                            Boolean0Data booleanEntry_ = booleanEntry__shared;
                            while (booleanEntry_ != null) {
                                if (booleanEntry_.interop_.accepts(value) && booleanEntry_.interop_.isBoolean(value)) {
                                    break;
                                }
                                booleanEntry_ = booleanEntry_.next_;
                                count0_++;
                            }
                            if (booleanEntry_ == null) {
                                InteropLibrary booleanInterop__ = this.insert((INTEROP_LIBRARY_.create(value)));
                                if (booleanInterop__.isBoolean(value) && count0_ < (3)) {
                                    booleanEntry_ = this.insert(new Boolean0Data(booleanEntry__shared));
                                    booleanEntry_.insert(Objects.requireNonNull(booleanInterop__,
                                    "Specialization 'doBoolean(NFIType, Object, InteropLibrary, BranchProfile)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'."));
                                    booleanEntry_.interop_ = booleanInterop__;
                                    BranchProfile booleanException__ = BranchProfile.create();
                                    Objects.requireNonNull(booleanException__,
                                    "Specialization 'doBoolean(NFIType, Object, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                    booleanEntry_.exception_ = booleanException__;
                                    if (!BOOLEAN0_CACHE_UPDATER.compareAndSet(this, booleanEntry__shared, booleanEntry_)) {
                                        continue;
                                    }
                                    // Adds BOOLEAN_0 without removing other bits, so the number
                                    // cases stay active alongside it.
                                    state = state | 0x40 /* add state_0 execute(NFIType, Object) = BOOLEAN_0 */;
                                    this.state_0_ = state;
                                }
                            }
                            if (booleanEntry_ != null) {
                                return doBoolean(type, value, booleanEntry_.interop_, booleanEntry_.exception_);
                            }
                            break;
                        }
                    }
                    {
                        InteropLibrary booleanInterop__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            booleanInterop__ = INTEROP_LIBRARY_.getUncached();
                            if (booleanInterop__.isBoolean(value)) {
                                BranchProfile booleanException__ = BranchProfile.create();
                                Objects.requireNonNull(booleanException__,
                                "Specialization 'doBoolean(NFIType, Object, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                // Same ordering as for number1_exception_: the profile must be
                                // fully built before execute can observe a non-null
                                // boolean1_exception_.
                                VarHandle.storeStoreFence();
                                this.boolean1_exception_ = booleanException__;
                                this.boolean0_cache = null;
                                // 0xffffffbf clears 0x40: BOOLEAN_1 replaces the boolean cache,
                                // which is dropped with it.
                                state = (state & 0xffffffbf /* remove state_0 execute(NFIType, Object) = BOOLEAN_0 */) | 0x80 /* add state_0 execute(NFIType, Object) = BOOLEAN_1 */;
                                this.state_0_ = state;
                                return doBoolean(type, value, booleanInterop__, booleanException__);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    // Reached only when the uncached library reports the value as neither number
                    // nor boolean. FALLBACK is added without removing other bits.
                    state = state | 0x100 /* add state_0 execute(NFIType, Object) = FALLBACK */;
                    this.state_0_ = state;
                    return doFail(type, value);
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_0_;
                if ((state & 0x1f6) == 0 /* no specialization active */ ) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) is zero when at most one bit is set. For example, 0x4 & 0x3 == 0
                    // counts as single, while 0x14 & 0x13 == 0x10 does not. MONOMORPHIC also
                    // requires every cache to hold at most one entry.
                    if ((state & 0x1f6 & (state & 0x1f6) - 1) == 0 /* is-single active specialization */ ) {
                        LongData longEntry__ = this.long_cache;
                        Number0Data numberEntry__ = this.number0_cache;
                        Boolean0Data booleanEntry__ = this.boolean0_cache;
                        if ((longEntry__ == null || longEntry__.next_ == null) && (numberEntry__ == null || numberEntry__.next_ == null) && (booleanEntry__ == null || booleanEntry__.next_ == null)) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // Preparation writes state_0_ without atomics, so an adoptable node must be under
                // its AST lock.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                // Idempotent: a second preparation changes nothing.
                if ((this.state_0_ & 0x1) != 0 /* is-prepared-for AOT */) {
                    return;
                }
                // PRIMITIVE and FALLBACK need no cached library, so they can be enabled ahead of
                // time; the cached cases stay off.
                this.state_0_ |= 0x2 /* efficient add state_0 execute(NFIType, Object) = PRIMITIVE */;
                this.state_0_ |= 0x100 /* efficient add state_0 execute(NFIType, Object) = FALLBACK */;
                this.state_0_ |= 0x1 /* set-prepared-for AOT */;
            }

            private void resetAOT_() {
                int state = this.state_0_;
                if ((state & 0x1) == 0 /* is-not prepared-for AOT */) {
                    return;
                }
                // Clears every bit, including those prepareForAOT set, which returns the node to
                // uninitialized.
                this.state_0_ = 0;
            }

            /**
             * One entry of the LONG cache list. The newest entry is the head and next_ links to
             * older ones, with at most 3 in the list.
             */
            @GeneratedBy(SimpleTypeCachedState.ToInt64.class)
            @DenyReplace
            private static final class LongData extends Node {

                @Node.Child LongData next_;
                @Node.Child InteropLibrary interop_;

                LongData(LongData next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }

            @GeneratedBy(SimpleTypeCachedState.ToInt64.class)
            @DenyReplace
            private static final class Number0Data extends Node {

                @Node.Child Number0Data next_;
                @Node.Child InteropLibrary interop_;
                /**
                 * Created once per entry before the entry is published, and never changed
                 * afterwards.
                 */
                @CompilerDirectives.CompilationFinal BranchProfile exception_;

                Number0Data(Number0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }

            @GeneratedBy(SimpleTypeCachedState.ToInt64.class)
            @DenyReplace
            private static final class Boolean0Data extends Node {

                @Node.Child Boolean0Data next_;
                @Node.Child InteropLibrary interop_;
                @CompilerDirectives.CompilationFinal BranchProfile exception_;

                Boolean0Data(Boolean0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }

            /**
             * Shared uncached variant. It tests number before boolean, the same order as the
             * specialized path, so a value that is both takes doNumber.
             */
            @GeneratedBy(SimpleTypeCachedState.ToInt64.class)
            @DenyReplace
            private static final class Uncached extends SimpleTypeCachedState.ToInt64 {

                /**
                 * Runs behind a boundary and looks up a library for each call instead of caching
                 * one.
                 */
                @CompilerDirectives.TruffleBoundary
                @Override
                Object execute(NFIType type, Object value) throws UnsupportedTypeException {
                    if (INTEROP_LIBRARY_.getUncached(value).isNumber(value)) {
                        return doNumber(type, value, INTEROP_LIBRARY_.getUncached(value), BranchProfile.getUncached());
                    }
                    if (INTEROP_LIBRARY_.getUncached(value).isBoolean(value)) {
                        return doBoolean(type, value, INTEROP_LIBRARY_.getUncached(value), BranchProfile.getUncached());
                    }
                    return doFail(type, value);
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.MEGAMORPHIC;
                }

                @Override
                public boolean isAdoptable() {
                    return false;
                }

            }
        }

    }

    @GeneratedBy(SimpleTypeCachedState.ToFloat.class)
    static final class ToFloatFactory implements NodeFactory<SimpleTypeCachedState.ToFloat> {

        /**
         * Stateless, so a single shared instance serves all callers.
         */
        private static final ToFloatFactory TO_FLOAT_FACTORY_INSTANCE = new ToFloatFactory();

        private ToFloatFactory() {
        }

        @Override
        public Class<SimpleTypeCachedState.ToFloat> getNodeClass() {
            return SimpleTypeCachedState.ToFloat.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList());
        }

        @Override
        public SimpleTypeCachedState.ToFloat createNode(Object... arguments) {
            // Only the empty signature is supported; any argument causes an
            // IllegalArgumentException.
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public SimpleTypeCachedState.ToFloat getUncachedInstance() {
            return ToFloatNodeGen.UNCACHED;
        }

        static NodeFactory<SimpleTypeCachedState.ToFloat> getInstance() {
            return ToFloatFactory.TO_FLOAT_FACTORY_INSTANCE;
        }

    }

    // Resolved once and shared by every node in this file, cached and uncached alike.
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
}
