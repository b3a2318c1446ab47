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
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(SimpleTypeCachedState.class)
final class SimpleTypeCachedStateFactory {

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(SimpleTypeCachedState.ToInt16.class)
    static final class ToInt16Factory implements NodeFactory<SimpleTypeCachedState.ToInt16> {

        @GeneratedBy(SimpleTypeCachedState.ToInt16.class)
        static final class ToInt16NodeGen extends SimpleTypeCachedState.ToInt16 implements GenerateAOT.Provider {

            /**
             * These handles give atomic getVolatile and compareAndSet access to the cache-chain
             * heads. Concurrent specializations can then prepend entries without a lock.
             */
            static final InlineSupport.ReferenceField<ToInt16NodeGen.ShortData> SHORT_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "short_cache", ToInt16NodeGen.ShortData.class);
            static final InlineSupport.ReferenceField<ToInt16NodeGen.Number0Data> NUMBER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "number0_cache", ToInt16NodeGen.Number0Data.class);
            static final InlineSupport.ReferenceField<ToInt16NodeGen.Boolean0Data> BOOLEAN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "boolean0_cache", ToInt16NodeGen.Boolean0Data.class);
            private static final Uncached UNCACHED = new Uncached();

            /**
             * state_0_ bits: 0x1 aot-prepared, 0x2 doPrimitive, 0x4 doShort, 0x8 doShort disabled,
             * 0x10 cached doNumber, 0x20 uncached doNumber, 0x40 cached doBoolean, 0x80 uncached
             * doBoolean, 0x100 doFail. 0x1f6 is every active bit.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private ToInt16NodeGen.ShortData short_cache;

            @Node.Child @InlineSupport.UnsafeAccessedField private ToInt16NodeGen.Number0Data number0_cache;
            @CompilerDirectives.CompilationFinal private BranchProfile number1_exception_;

            @Node.Child @InlineSupport.UnsafeAccessedField private ToInt16NodeGen.Boolean0Data boolean0_cache;
            @CompilerDirectives.CompilationFinal private BranchProfile boolean1_exception_;

            private ToInt16NodeGen() {
            }

            @Override
            @ExplodeLoop
            Object execute(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                int state_0 = this.state_0_;
                // A node prepared ahead of time carries eagerly enabled state. The first
                // interpreted call goes through executeAndSpecialize, which clears that state
                // before profiling real values.
                if (CompilerDirectives.inInterpreter() && (state_0 & 0x00000001) != 0 /* is-aot-prepared */) {
                    return executeAndSpecialize(arg0Value, arg1Value);
                }
                // With no specialization active, control falls to the end and specializes on this
                // value.
                if ((state_0 & 0x000001f6) != 0 /* is-active doPrimitive(NFIType, short) || doShort(NFIType, Object, InteropLibrary) || doNumber(NFIType, Object, InteropLibrary, BranchProfile) || doNumber(NFIType, Object, InteropLibrary, BranchProfile) || doBoolean(NFIType, Object, InteropLibrary, BranchProfile) || doBoolean(NFIType, Object, InteropLibrary, BranchProfile) || doFail(NFIType, Object) */) {
                    if ((state_0 & 0x00000002) != 0 /* is-exact-active doPrimitive(NFIType, short) */ && arg1Value instanceof Short) {
                        short arg1Value_ = (short) ((short) arg1Value);
                        return doPrimitive(arg0Value, arg1Value_);
                    }
                    if ((state_0 & 0x000001f4) != 0 /* is-active doShort(NFIType, Object, InteropLibrary) || doNumber(NFIType, Object, InteropLibrary, BranchProfile) || doNumber(NFIType, Object, InteropLibrary, BranchProfile) || doBoolean(NFIType, Object, InteropLibrary, BranchProfile) || doBoolean(NFIType, Object, InteropLibrary, BranchProfile) || doFail(NFIType, Object) */) {
                        if ((state_0 & 0x00000004) != 0 /* is-active doShort(NFIType, Object, InteropLibrary) */) {
                            // A chain holds at most three entries, so @ExplodeLoop can unroll it
                            // in compiled code.
                            for (ToInt16NodeGen.ShortData s1_ = this.short_cache; s1_ != null; s1_ = s1_.next_) {
                                if ((s1_.interop_.accepts(arg1Value)) && s1_.interop_.fitsInShort(arg1Value)) {
                                    try {
                                        return doShort(arg0Value, arg1Value, s1_.interop_);
                                    } catch (UnsupportedMessageException ex) {
                                        CompilerDirectives.transferToInterpreterAndInvalidate();
                                        // The field is re-read so that the update starts from the
                                        // current state, not the copy taken on entry.
                                        state_0 = this.state_0_;
                                        this.state_0_ = state_0 = state_0 & 0xfffffffb | 0x00000008;
/* mark as disabled doShort(NFIType, Object, InteropLibrary) */;
                                        this.short_cache = null;
                                        return executeAndSpecialize(arg0Value, arg1Value);
                                    }
                                }
                            }
                        }
                        if ((state_0 & 0x00000010) != 0 /* is-active doNumber(NFIType, Object, InteropLibrary, BranchProfile) */) {
                            for (ToInt16NodeGen.Number0Data s2_ = this.number0_cache; s2_ != null; s2_ = s2_.next_) {
                                if ((s2_.interop_.accepts(arg1Value)) && s2_.interop_.isNumber(arg1Value)) {
                                    return doNumber(arg0Value, arg1Value, s2_.interop_, s2_.exception_);
                                }
                            }
                        }
                        if ((state_0 & 0x00000020) != 0 /* is-active doNumber(NFIType, Object, InteropLibrary, BranchProfile) */) {
                            // The current encapsulating node is set while uncached libraries run,
                            // so they see this node as their location. The finally block restores
                            // the previous one even on exceptions.
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                BranchProfile exception__ = this.number1_exception_;
                                // number1_exception_ is published only after a store-store fence.
                                // A null value means the uncached number path is not yet usable,
                                // and the call falls through.
                                if (exception__ != null) {
                                    InteropLibrary interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                                    if (interop__.isNumber(arg1Value)) {
                                        return number1Boundary(state_0, arg0Value, arg1Value, exception__);
                                    }
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                        if ((state_0 & 0x00000040) != 0 /* is-active doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */) {
                            for (ToInt16NodeGen.Boolean0Data s4_ = this.boolean0_cache; s4_ != null; s4_ = s4_.next_) {
                                if ((s4_.interop_.accepts(arg1Value)) && s4_.interop_.isBoolean(arg1Value)) {
                                    return doBoolean(arg0Value, arg1Value, s4_.interop_, s4_.exception_);
                                }
                            }
                        }
                        if ((state_0 & 0x00000080) != 0 /* is-active doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */) {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                BranchProfile exception__ = this.boolean1_exception_;
                                if (exception__ != null) {
                                    InteropLibrary interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                                    if (interop__.isBoolean(arg1Value)) {
                                        return boolean1Boundary(state_0, arg0Value, arg1Value, exception__);
                                    }
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                        // doFail applies only to values that fallbackGuard_ accepts. A number or
                        // boolean whose uncached path is not active goes back to specialization,
                        // where a matching specialization can be added.
                        if ((state_0 & 0x00000100) != 0 /* is-active doFail(NFIType, Object) */ && fallbackGuard_(state_0, arg0Value, arg1Value)) {
                            return doFail(arg0Value, arg1Value);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * The uncached library is used only behind this boundary, keeping its calls out of
             * compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            private Object number1Boundary(int state_0, NFIType arg0Value, Object arg1Value, BranchProfile exception__) throws UnsupportedTypeException {
                InteropLibrary interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                return doNumber(arg0Value, arg1Value, interop__, exception__);
            }

            @CompilerDirectives.TruffleBoundary
            private Object boolean1Boundary(int state_0, NFIType arg0Value, Object arg1Value, BranchProfile exception__1) throws UnsupportedTypeException {
                InteropLibrary interop__1 = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                return doBoolean(arg0Value, arg1Value, interop__1, exception__1);
            }

            /**
             * Returns false for a number while the uncached doNumber bit is off, or for a boolean
             * while the uncached doBoolean bit is off. Those values could still gain a
             * specialization, so they must not be sent to doFail.
             */
            private boolean fallbackGuard_(int state_0, NFIType arg0Value, Object arg1Value) {
                if ((state_0 & 0x00000020) == 0 /* is-not-active doNumber(NFIType, Object, InteropLibrary, BranchProfile) */ && INTEROP_LIBRARY_.getUncached().isNumber(arg1Value)) {
                    return false;
                } else if ((state_0 & 0x00000080) == 0 /* is-not-active doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */ && INTEROP_LIBRARY_.getUncached().isBoolean(arg1Value)) {
                    return false;
                }
                return true;
            }

            private Object executeAndSpecialize(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                int state_0 = this.state_0_;
                // The prepared state is reset before anything else, so the eagerly enabled bits do
                // not survive once real values are profiled.
                if ((state_0 & 0x00000001) != 0) /* is-aot-prepared */ {
                    resetAOT_();
                    state_0 = this.state_0_;
                }
                // doPrimitive is added only while doShort and both doNumber forms are inactive.
                // Once any of them is active, boxed Shorts go through that more general path
                // instead.
                if ((state_0 & 0x00000034) == 0 /* is-not-active doShort(NFIType, Object, InteropLibrary) || doNumber(NFIType, Object, InteropLibrary, BranchProfile) || doNumber(NFIType, Object, InteropLibrary, BranchProfile) */ && (arg1Value instanceof Short)) {
                    short arg1Value_ = (short) arg1Value;
                    this.state_0_ = state_0 = state_0 | 0x00000002 /* add-active doPrimitive(NFIType, short) */;
                    return doPrimitive(arg0Value, arg1Value_);
                }
                // doShort is never re-added after it was disabled, or once any doNumber form has
                // taken over.
                if ((state_0 & 0x00000030) == 0 /* is-not-active doNumber(NFIType, Object, InteropLibrary, BranchProfile) || doNumber(NFIType, Object, InteropLibrary, BranchProfile) */ && (state_0 & 0x00000008) == 0 /* is-not-disabled doShort(NFIType, Object, InteropLibrary) */) {
                    // This loop retries when the compareAndSet below fails because another thread
                    // changed the chain head. The chain is then scanned again.
                    while (true) {
                        int count1_ = 0;
                        ToInt16NodeGen.ShortData s1_ = SHORT_CACHE_UPDATER.getVolatile(this);
                        ToInt16NodeGen.ShortData s1_original = s1_;
                        // count1_ counts entries that do not match this value. A new entry is
                        // added only when count1_ is below 3. For example, with three non-matching
                        // entries, count1_ is 3, nothing is added, and the next specialization is
                        // tried.
                        for (; s1_ != null && (!(s1_.interop_.accepts(arg1Value)) || !(s1_.interop_.fitsInShort(arg1Value))); s1_ = s1_.next_) {
                            count1_++;
                        }
                        if (s1_ == null) {
                            // A library is created for this value and adopted as a child. If it
                            // cannot handle the value, no entry is made.
                            InteropLibrary interop__2 = insert(INTEROP_LIBRARY_.create(arg1Value));
                            if (interop__2.fitsInShort(arg1Value) && count1_ < (3)) {
                                // The new entry points to the old head, so prepending keeps the
                                // existing entries reachable.
                                s1_ = insert(new ToInt16NodeGen.ShortData(s1_original));
                                Objects.requireNonNull(s1_.insert(interop__2), "Specialization 'doShort(NFIType, Object, InteropLibrary)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                s1_.interop_ = interop__2;
                                if (!SHORT_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                    continue;
                                }
                                // Adding doShort removes doPrimitive, since doShort also handles
                                // boxed Shorts.
                                state_0 = state_0 & 0xfffffffd /* remove-active doPrimitive(NFIType, short) */;
                                this.state_0_ = state_0 = state_0 | 0x00000004 /* add-active doShort(NFIType, Object, InteropLibrary) */;
                            }
                        }
                        if (s1_ != null) {
                            try {
                                return doShort(arg0Value, arg1Value, s1_.interop_);
                            } catch (UnsupportedMessageException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_0 = this.state_0_;
                                this.state_0_ = state_0 = state_0 & 0xfffffffb | 0x00000008;
/* mark as disabled doShort(NFIType, Object, InteropLibrary) */;
                                this.short_cache = null;
                                return executeAndSpecialize(arg0Value, arg1Value);
                            }
                        }
                        break;
                    }
                }
                // The cached doNumber form is skipped once the uncached form (0x20) has replaced
                // it.
                if ((state_0 & 0x00000020) == 0 /* is-not-active doNumber(NFIType, Object, InteropLibrary, BranchProfile) */) {
                    while (true) {
                        int count2_ = 0;
                        ToInt16NodeGen.Number0Data s2_ = NUMBER0_CACHE_UPDATER.getVolatile(this);
                        ToInt16NodeGen.Number0Data s2_original = s2_;
                        for (; s2_ != null && (!(s2_.interop_.accepts(arg1Value)) || !(s2_.interop_.isNumber(arg1Value))); s2_ = s2_.next_) {
                            count2_++;
                        }
                        if (s2_ == null) {
                            InteropLibrary interop__ = insert(INTEROP_LIBRARY_.create(arg1Value));
                            if (interop__.isNumber(arg1Value) && count2_ < (3)) {
                                s2_ = insert(new ToInt16NodeGen.Number0Data(s2_original));
                                Objects.requireNonNull(s2_.insert(interop__), "Specialization 'doNumber(NFIType, Object, InteropLibrary, BranchProfile)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                s2_.interop_ = interop__;
                                BranchProfile exception__ = BranchProfile.create();
                                Objects.requireNonNull(exception__, "Specialization 'doNumber(NFIType, Object, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                s2_.exception_ = exception__;
                                if (!NUMBER0_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                    continue;
                                }
                                // Adding cached doNumber replaces doShort and doPrimitive. The
                                // doShort chain is dropped so it no longer holds library nodes.
                                this.short_cache = null;
                                state_0 = state_0 & 0xfffffff9 /* remove-active doPrimitive(NFIType, short) doShort(NFIType, Object, InteropLibrary) */;
                                this.state_0_ = state_0 = state_0 | 0x00000010 /* add-active doNumber(NFIType, Object, InteropLibrary, BranchProfile) */;
                            }
                        }
                        if (s2_ != null) {
                            return doNumber(arg0Value, arg1Value, s2_.interop_, s2_.exception_);
                        }
                        break;
                    }
                }
                // The uncached doNumber form is reached when no cached entry matches and the chain
                // is full, or when the value is a number but the cached path did not take it.
                InteropLibrary interop__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                    if (interop__.isNumber(arg1Value)) {
                        BranchProfile exception__ = BranchProfile.create();
                        Objects.requireNonNull(exception__, "Specialization 'doNumber(NFIType, Object, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        // The fence makes the profile's construction visible before the field that
                        // publishes it. execute reads that field without a lock.
                        VarHandle.storeStoreFence();
                        this.number1_exception_ = exception__;
                        // The uncached form replaces doPrimitive, doShort and cached doNumber.
                        // Their chains are cleared so only one number path stays active.
                        this.short_cache = null;
                        this.number0_cache = null;
                        this.state_0_ = state_0 = state_0 & 0xffffffe9 /* remove-active doPrimitive(NFIType, short) doShort(NFIType, Object, InteropLibrary) doNumber(NFIType, Object, InteropLibrary, BranchProfile) */ | 0x00000020 /* add-active doNumber(NFIType, Object, InteropLibrary, BranchProfile) */;
                        return doNumber(arg0Value, arg1Value, interop__, exception__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                // The cached doBoolean form is tried only until the uncached form (0x80) replaces
                // it.
                if ((state_0 & 0x00000080) == 0 /* is-not-active doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */) {
                    while (true) {
                        int count4_ = 0;
                        ToInt16NodeGen.Boolean0Data s4_ = BOOLEAN0_CACHE_UPDATER.getVolatile(this);
                        ToInt16NodeGen.Boolean0Data s4_original = s4_;
                        for (; s4_ != null && (!(s4_.interop_.accepts(arg1Value)) || !(s4_.interop_.isBoolean(arg1Value))); s4_ = s4_.next_) {
                            count4_++;
                        }
                        if (s4_ == null) {
                            InteropLibrary interop__1 = insert(INTEROP_LIBRARY_.create(arg1Value));
                            if (interop__1.isBoolean(arg1Value) && count4_ < (3)) {
                                s4_ = insert(new ToInt16NodeGen.Boolean0Data(s4_original));
                                Objects.requireNonNull(s4_.insert(interop__1), "Specialization 'doBoolean(NFIType, Object, InteropLibrary, BranchProfile)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                s4_.interop_ = interop__1;
                                BranchProfile exception__1 = BranchProfile.create();
                                Objects.requireNonNull(exception__1, "Specialization 'doBoolean(NFIType, Object, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                s4_.exception_ = exception__1;
                                if (!BOOLEAN0_CACHE_UPDATER.compareAndSet(this, s4_original, s4_)) {
                                    continue;
                                }
                                this.state_0_ = state_0 = state_0 | 0x00000040 /* add-active doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */;
                            }
                        }
                        if (s4_ != null) {
                            return doBoolean(arg0Value, arg1Value, s4_.interop_, s4_.exception_);
                        }
                        break;
                    }
                }
                InteropLibrary interop__1 = null;
                EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                Node prev_1 = encapsulating_1.set(this);
                try {
                    interop__1 = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                    if (interop__1.isBoolean(arg1Value)) {
                        BranchProfile exception__1 = BranchProfile.create();
                        Objects.requireNonNull(exception__1, "Specialization 'doBoolean(NFIType, Object, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        VarHandle.storeStoreFence();
                        this.boolean1_exception_ = exception__1;
                        this.boolean0_cache = null;
                        // Clears cached doBoolean (0x40) and sets uncached doBoolean (0x80). The
                        // fence above orders publication of boolean1_exception_ the same way as
                        // for numbers.
                        this.state_0_ = state_0 = state_0 & 0xffffffbf /* remove-active doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */ | 0x00000080 /* add-active doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */;
                        return doBoolean(arg0Value, arg1Value, interop__1, exception__1);
                    }
                } finally {
                    encapsulating_1.set(prev_1);
                }
                // Values that reach this point are neither numbers nor booleans, so doFail is
                // added.
                this.state_0_ = state_0 = state_0 | 0x00000100 /* add-active doFail(NFIType, Object) */;
                return doFail(arg0Value, arg1Value);
            }

            public NodeCost getCost() {
                int state_0 = this.state_0_;
                if ((state_0 & 0x000001f6) == 0 /* is-active doPrimitive(NFIType, short) || doShort(NFIType, Object, InteropLibrary) || doNumber(NFIType, Object, InteropLibrary, BranchProfile) || doNumber(NFIType, Object, InteropLibrary, BranchProfile) || doBoolean(NFIType, Object, InteropLibrary, BranchProfile) || doBoolean(NFIType, Object, InteropLibrary, BranchProfile) || doFail(NFIType, Object) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) is zero only when at most one bit is set. For example, 0x14 &
                    // 0x13 = 0x10 is non-zero, which means two specializations are active and the
                    // node is polymorphic.
                    if ((state_0 & 0x000001f6 & ((state_0 & 0x000001f6) - 1)) == 0 /* is-single-active doPrimitive(NFIType, short) || doShort(NFIType, Object, InteropLibrary) || doNumber(NFIType, Object, InteropLibrary, BranchProfile) || doNumber(NFIType, Object, InteropLibrary, BranchProfile) || doBoolean(NFIType, Object, InteropLibrary, BranchProfile) || doBoolean(NFIType, Object, InteropLibrary, BranchProfile) || doFail(NFIType, Object) */) {
                        ToInt16NodeGen.ShortData s1_ = this.short_cache;
                        ToInt16NodeGen.Number0Data s2_ = this.number0_cache;
                        ToInt16NodeGen.Boolean0Data s4_ = this.boolean0_cache;
                        // One active specialization counts as monomorphic only if every cache
                        // chain has at most one entry.
                        if ((s1_ == null || s1_.next_ == null) && (s2_ == null || s2_.next_ == null) && (s4_ == null || s4_.next_ == null)) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // Preparation rewrites state_0_ without atomics, so the AST lock must be held
                // unless the node cannot be adopted.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                if ((this.state_0_ & 0x00000001) != 0 /* is-aot-prepared */) {
                    return;
                }
                // Only doPrimitive and doFail are enabled ahead of time. They need no per-value
                // library or profile cache that would have to be built from a real argument.
                this.state_0_ |= 0x00000002 /* add-active doPrimitive(NFIType, short) */;
                this.state_0_ |= 0x00000100 /* add-active doFail(NFIType, Object) */;
                int state_0 = this.state_0_;
                // The prepared flag is set last. Repeat calls return at the check above, so
                // preparation happens once.
                this.state_0_ = state_0 |= 0x00000001 /* mark aot-prepared */;
            }

            private void resetAOT_() {
                int state_0 = this.state_0_;
                if ((state_0 & 0x00000001) == 0 /* is-not-aot-prepared */) {
                    return;
                }
                // Zeroing the whole word drops every specialization, the disabled mark and the
                // prepared flag. Specialization then restarts from nothing.
                this.state_0_ = 0;
            }

            /**
             * This is one link of the doShort cache chain. It is never replaced; it is only
             * unlinked by clearing short_cache.
             */
            @GeneratedBy(SimpleTypeCachedState.ToInt16.class)
            @DenyReplace
            private static final class ShortData extends Node {

                @Node.Child ToInt16NodeGen.ShortData next_;
                @Node.Child InteropLibrary interop_;

                ShortData(ToInt16NodeGen.ShortData next_) {
                    this.next_ = next_;
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }

            /**
             * This is one link of the cached doNumber chain. It holds the library and branch
             * profile for values that library accepts.
             */
            @GeneratedBy(SimpleTypeCachedState.ToInt16.class)
            @DenyReplace
            private static final class Number0Data extends Node {

                @Node.Child ToInt16NodeGen.Number0Data next_;
                @Node.Child InteropLibrary interop_;
                @CompilerDirectives.CompilationFinal BranchProfile exception_;

                Number0Data(ToInt16NodeGen.Number0Data next_) {
                    this.next_ = next_;
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }

            /**
             * This is one link of the cached doBoolean chain, laid out like Number0Data.
             */
            @GeneratedBy(SimpleTypeCachedState.ToInt16.class)
            @DenyReplace
            private static final class Boolean0Data extends Node {

                @Node.Child ToInt16NodeGen.Boolean0Data next_;
                @Node.Child InteropLibrary interop_;
                @CompilerDirectives.CompilationFinal BranchProfile exception_;

                Boolean0Data(ToInt16NodeGen.Boolean0Data next_) {
                    this.next_ = next_;
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }

            /**
             * The shared uncached form checks in the same order as the cached one: number, then
             * boolean, then doFail. It has no doPrimitive or doShort path, so Shorts go through
             * doNumber.
             */
            @GeneratedBy(SimpleTypeCachedState.ToInt16.class)
            @DenyReplace
            private static final class Uncached extends SimpleTypeCachedState.ToInt16 {

                @Override
                @CompilerDirectives.TruffleBoundary
                Object execute(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                    if (INTEROP_LIBRARY_.getUncached(arg1Value).isNumber(arg1Value)) {
                        // Each call fetches a library for this value and uses the uncached
                        // profile, so no per-value state is kept.
                        return doNumber(arg0Value, arg1Value, INTEROP_LIBRARY_.getUncached(arg1Value), BranchProfile.getUncached());
                    }
                    if (INTEROP_LIBRARY_.getUncached(arg1Value).isBoolean(arg1Value)) {
                        return doBoolean(arg0Value, arg1Value, INTEROP_LIBRARY_.getUncached(arg1Value), BranchProfile.getUncached());
                    }
                    return doFail(arg0Value, arg1Value);
                }

                public NodeCost getCost() {
                    return NodeCost.MEGAMORPHIC;
                }

                /**
                 * This instance is shared, so it is never adopted into a tree.
                 */
                @Override
                public boolean isAdoptable() {
                    return false;
                }

            }

        }

    }

}
