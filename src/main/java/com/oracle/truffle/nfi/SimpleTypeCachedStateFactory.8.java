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

    @GeneratedBy(SimpleTypeCachedState.ToInt32.class)
    static final class ToInt32Factory implements NodeFactory<SimpleTypeCachedState.ToInt32> {

        @GeneratedBy(SimpleTypeCachedState.ToInt32.class)
        static final class ToInt32NodeGen extends SimpleTypeCachedState.ToInt32 implements GenerateAOT.Provider {

            static final InlineSupport.ReferenceField<SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.IntData> INT_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "int_cache", SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.IntData.class);
            static final InlineSupport.ReferenceField<SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.Number0Data> NUMBER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "number0_cache", SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.Number0Data.class);
            static final InlineSupport.ReferenceField<SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.Boolean0Data> BOOLEAN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "boolean0_cache", SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.Boolean0Data.class);
            private static final SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.Uncached UNCACHED = new SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.Uncached();

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Child @InlineSupport.UnsafeAccessedField private SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.IntData int_cache;
            @Child @InlineSupport.UnsafeAccessedField private SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.Number0Data number0_cache;
            @CompilerDirectives.CompilationFinal private BranchProfile number1_exception_;
            @Child @InlineSupport.UnsafeAccessedField private SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.Boolean0Data boolean0_cache;
            @CompilerDirectives.CompilationFinal private BranchProfile boolean1_exception_;

            private ToInt32NodeGen() {
            }

            /**
             * doFail applies only to values that are neither interop numbers nor interop booleans,
             * as judged by the uncached library.
             */
            private boolean fallbackGuard_(int state, NFIType type, Object value) {
                // When uncached doNumber is active, every number has already been handled before
                // doFail is reached, so the number test can be skipped.
                if ((state & 0b100000) == 0) /* is-not uncached doNumber(NFIType, Object, InteropLibrary, BranchProfile) */ {
                    if (SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.getUncached().isNumber(value)) {
                        return false;
                    }
                }
                // When uncached doBoolean is active, every boolean has already been handled before
                // doFail is reached, so the boolean test is skipped.
                if ((state & 0b10000000) == 0) /* is-not uncached doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */ {
                    if (SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.getUncached().isBoolean(value)) {
                        return false;
                    }
                }
                return true;
            }

            @ExplodeLoop
            @Override
            Object execute(NFIType type, Object value) throws UnsupportedTypeException {
                int state = state_0_;
                // In the interpreter, an AOT-prepared node re-specializes on its first call so
                // that its state is rebuilt from real values. Compiled code keeps using the bits
                // enabled by prepareForAOT.
                if (CompilerDirectives.inInterpreter() && (state & 0b0000_0001) != 0 /* is-active AOT preparation */) {
                    return executeAndSpecialize(type, value);
                }
                // Mask 0b1_1111_0110 covers bits 1, 2 and 4 to 8, the specializations that can be
                // active. Bit 0 (AOT) and bit 3 (doInt excluded) are not included.
                if ((state & 0b1_1111_0110) != 0 /* is-active any specialization */) {
                    // doPrimitive is taken only for a boxed Integer. Any other value falls through
                    // to the remaining specializations.
                    if ((state & 0b0000_0010) != 0 /* is-active doPrimitive(NFIType, int) */ && value instanceof Integer) {
                        int intValue = (int) value;
                        return doPrimitive(type, intValue);
                    }
                    if ((state & 0b1_1111_0100) != 0 /* is-active any specialization other than doPrimitive(NFIType, int) */) {
                        if ((state & 0b0000_0100) != 0 /* is-active doInt(NFIType, Object, InteropLibrary) */) {
                            SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.IntData intEntry = int_cache;
                            // Each cache entry is reused only if its library accepts the value and
                            // the specialization guard holds for it.
                            while (intEntry != null) {
                                if (intEntry.interop_.accepts(value)) {
                                    if (intEntry.interop_.fitsInInt(value)) {
                                        try {
                                            return doInt(type, value, intEntry.interop_);
                                        } catch (UnsupportedMessageException ex) {
                                            CompilerDirectives.transferToInterpreterAndInvalidate();
                                            // State is re-read because the local copy was taken at
                                            // entry and may be stale after deoptimization.
                                            state = state_0_;
                                            state = state & 0xfffffffb /* remove-active doInt(NFIType, Object, InteropLibrary) */;
                                            state = state | 0b0000_1000 /* add-excluded doInt(NFIType, Object, InteropLibrary) */;
                                            state_0_ = state;
                                            int_cache = null;
                                            return executeAndSpecialize(type, value);
                                        }
                                    }
                                }
                                intEntry = intEntry.next_;
                            }
                        }
                        if ((state & 0b0001_0000) != 0 /* is-active cached doNumber(NFIType, Object, InteropLibrary, BranchProfile) */) {
                            SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.Number0Data numberEntry = number0_cache;
                            while (numberEntry != null) {
                                if (numberEntry.interop_.accepts(value)) {
                                    if (numberEntry.interop_.isNumber(value)) {
                                        return doNumber(type, value, numberEntry.interop_, numberEntry.exception_);
                                    }
                                }
                                numberEntry = numberEntry.next_;
                            }
                        }
                        if ((state & 0b0010_0000) != 0 /* is-active uncached doNumber(NFIType, Object, InteropLibrary, BranchProfile) */) {
                            // The uncached library call is attributed to this node for the
                            // duration of the check, and the previous encapsulating node is
                            // restored afterwards.
                            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                            Node prev = encapsulating.set(this);
                            try {
                                BranchProfile numberException = this.number1_exception_;
                                // A null profile means the uncached doNumber path has not been
                                // fully published yet, so this branch is skipped and the call
                                // falls through to re-specialization.
                                if (numberException != null) {
                                    InteropLibrary numberInterop = SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.getUncached();
                                    if (numberInterop.isNumber(value)) {
                                        return number1Boundary(state, type, value, numberException);
                                    }
                                }
                            } finally {
                                encapsulating.set(prev);
                            }
                        }
                        if ((state & 0b0100_0000) != 0 /* is-active cached doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */) {
                            SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.Boolean0Data booleanEntry = boolean0_cache;
                            while (booleanEntry != null) {
                                if (booleanEntry.interop_.accepts(value)) {
                                    if (booleanEntry.interop_.isBoolean(value)) {
                                        return doBoolean(type, value, booleanEntry.interop_, booleanEntry.exception_);
                                    }
                                }
                                booleanEntry = booleanEntry.next_;
                            }
                        }
                        if ((state & 0b1000_0000) != 0 /* is-active uncached doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */) {
                            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                            Node prev = encapsulating.set(this);
                            try {
                                BranchProfile booleanException = this.boolean1_exception_;
                                // A null profile means the uncached doBoolean path has not been
                                // fully published yet, so the call falls through to
                                // re-specialization.
                                if (booleanException != null) {
                                    InteropLibrary booleanInterop = SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.getUncached();
                                    if (booleanInterop.isBoolean(value)) {
                                        return boolean1Boundary(state, type, value, booleanException);
                                    }
                                }
                            } finally {
                                encapsulating.set(prev);
                            }
                        }
                        if ((state & 0b1_0000_0000) != 0 /* is-active doFail(NFIType, Object) */) {
                            if (fallbackGuard_(state, type, value)) {
                                return doFail(type, value);
                            }
                        }
                    }
                }
                // No active specialization matched, so compiled code is invalidated and the node
                // specializes for this value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(type, value);
            }

            /**
             * Uncached library calls run behind a boundary so they are not compiled into the
             * caller.
             */
            @CompilerDirectives.TruffleBoundary
            private Object number1Boundary(int state, NFIType type, Object value, BranchProfile numberException) throws UnsupportedTypeException {
                InteropLibrary numberInterop = SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.getUncached();
                return doNumber(type, value, numberInterop, numberException);
            }

            @CompilerDirectives.TruffleBoundary
            private Object boolean1Boundary(int state, NFIType type, Object value, BranchProfile booleanException) throws UnsupportedTypeException {
                InteropLibrary booleanInterop = SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.getUncached();
                return doBoolean(type, value, booleanInterop, booleanException);
            }

            private Object executeAndSpecialize(NFIType type, Object value) throws UnsupportedTypeException {
                int state = state_0_;
                // Leaving AOT preparation resets all state to zero, including the doPrimitive and
                // doFail bits set by prepareForAOT.
                if ((state & 0b0000_0001) != 0 /* is-active AOT preparation */) {
                    resetAOT_();
                    state = state_0_;
                }

                // doPrimitive is only enabled while none of the broader doInt or doNumber paths
                // (bits 2, 4 and 5) is active. A node that has generalized never narrows back to
                // the Integer-only fast path.
                if ((state & 0b0011_0100) == 0 /* is-not doInt(NFIType, Object, InteropLibrary) && is-not doNumber(NFIType, Object, InteropLibrary, BranchProfile) */ && (value instanceof Integer)) {
                    int intValue = (int) value;
                    state |= 0b0000_0010 /* add-active doPrimitive(NFIType, int) */;
                    this.state_0_ = state;
                    return doPrimitive(type, intValue);
                }
                // doInt is tried only while neither doNumber variant is active and doInt has not
                // been excluded by an earlier failure.
                if ((state & 0b0011_0000) == 0 /* is-not doNumber(NFIType, Object, InteropLibrary, BranchProfile) */ && (state & 0b1000) == 0 /* is-not excluded doInt(NFIType, Object, InteropLibrary) */) {
                    while (true) {
                        int intMisses = 0;
                        SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.IntData originalIntEntry = INT_CACHE_UPDATER.getVolatile(this);
                        SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.IntData intEntry_ = originalIntEntry;
                        while (intEntry_ != null) {
                            if (intEntry_.interop_.accepts(value)) {
                                if (intEntry_.interop_.fitsInInt(value)) {
                                    break;
                                }
                            }
                            intEntry_ = intEntry_.next_;
                            intMisses++;
                        }
                        if (intEntry_ == null) {
                            // The library is adopted here first so it can answer fitsInInt before
                            // any entry exists. On success it is re-inserted under the new entry.
                            InteropLibrary intInterop_ = this.insert(SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.create(value));
                            if (intInterop_.fitsInInt(value)) {
                                // Each cache holds at most three entries. With three entries
                                // already scanned, misses is 3, no entry is added, and execution
                                // falls through to doNumber.
                                if (intMisses < 3) {
                                    intEntry_ = this.insert(new SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.IntData(originalIntEntry));
                                    Objects.requireNonNull(intEntry_.insert(intInterop_), "Specialization 'doInt(NFIType, Object, InteropLibrary)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                    intEntry_.interop_ = intInterop_;
                                    // If another thread changed the list head since it was read,
                                    // the new entry's next_ is stale. Retrying rescans the current
                                    // list so no concurrently added entry is lost.
                                    if (!INT_CACHE_UPDATER.compareAndSet(this, originalIntEntry, intEntry_)) {
                                        continue;
                                    }
                                    // The cached doInt replaces doPrimitive, since it is the more
                                    // general specialization.
                                    state = state & 0xfffffffd /* remove-active doPrimitive(NFIType, int) */;
                                    state = state | 0b0000_0100 /* add-active doInt(NFIType, Object, InteropLibrary) */;
                                    this.state_0_ = state;
                                }
                            }
                        }
                        if (intEntry_ != null) {
                            try {
                                return doInt(type, value, intEntry_.interop_);
                            } catch (UnsupportedMessageException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state = state_0_;
                                state = state & 0xfffffffb /* remove-active doInt(NFIType, Object, InteropLibrary) */;
                                state = state | 0b0000_1000 /* add-excluded doInt(NFIType, Object, InteropLibrary) */;
                                this.state_0_ = state;
                                this.int_cache = null;
                                return executeAndSpecialize(type, value);
                            }
                        }
                        break;
                    }
                }
                if ((state & 0b0010_0000) == 0 /* is-not uncached doNumber(NFIType, Object, InteropLibrary, BranchProfile) */) {
                    while (true) {
                        int numberMisses = 0;
                        SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.Number0Data originalNumberEntry = NUMBER0_CACHE_UPDATER.getVolatile(this);
                        SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.Number0Data numberEntry_ = originalNumberEntry;
                        while (numberEntry_ != null) {
                            if (numberEntry_.interop_.accepts(value)) {
                                if (numberEntry_.interop_.isNumber(value)) {
                                    break;
                                }
                            }
                            numberEntry_ = numberEntry_.next_;
                            numberMisses++;
                        }
                        if (numberEntry_ == null) {
                            InteropLibrary numberInterop_ = this.insert(SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.create(value));
                            if (numberInterop_.isNumber(value)) {
                                // Each cache holds at most three entries. When the limit is
                                // reached, no entry is added and the uncached doNumber path below
                                // takes over.
                                if (numberMisses < 3) {
                                    numberEntry_ = this.insert(new SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.Number0Data(originalNumberEntry));
                                    Objects.requireNonNull(numberEntry_.insert(numberInterop_), "Specialization 'doNumber(NFIType, Object, InteropLibrary, BranchProfile)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                    numberEntry_.interop_ = numberInterop_;
                                    BranchProfile numberException = BranchProfile.create();
                                    Objects.requireNonNull(numberException, "Specialization 'doNumber(NFIType, Object, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                    numberEntry_.exception_ = numberException;
                                    if (!NUMBER0_CACHE_UPDATER.compareAndSet(this, originalNumberEntry, numberEntry_)) {
                                        continue;
                                    }
                                    // Cached doNumber supersedes doInt and doPrimitive, so their
                                    // bits are cleared and the int cache is released.
                                    this.int_cache = null;
                                    state = state & 0xfffffff9 /* remove-active doPrimitive(NFIType, int) && doInt(NFIType, Object, InteropLibrary) */;
                                    state = state | 0b0001_0000 /* add-active cached doNumber(NFIType, Object, InteropLibrary, BranchProfile) */;
                                    this.state_0_ = state;
                                }
                            }
                        }
                        if (numberEntry_ != null) {
                            return doNumber(type, value, numberEntry_.interop_, numberEntry_.exception_);
                        }
                        break;
                    }
                }
                InteropLibrary numberInterop = null;
                BranchProfile numberException2 = null;
                // The uncached library calls run with this node set as the encapsulating node. The
                // previous node is restored in finally, even when an exception is thrown.
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    numberInterop = SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.getUncached();
                    if (numberInterop.isNumber(value)) {
                        numberException2 = BranchProfile.create();
                        Objects.requireNonNull(numberException2, "Specialization 'doNumber(NFIType, Object, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        // The fence makes the new profile fully visible before the field is
                        // published, because execute reads number1_exception_ without a lock and
                        // treats null as "not ready yet".
                        VarHandle.storeStoreFence();
                        this.number1_exception_ = numberException2;
                        // Uncached doNumber supersedes doPrimitive, doInt and cached doNumber.
                        // Both caches are released and mask 0xffffffe9 clears bits 1, 2 and 4.
                        this.int_cache = null;
                        this.number0_cache = null;
                        state = state & 0xffffffe9 /* remove-active doPrimitive(NFIType, int) && doInt(NFIType, Object, InteropLibrary) && cached doNumber(NFIType, Object, InteropLibrary, BranchProfile) */;
                        state = state | 0b0010_0000 /* add-active uncached doNumber(NFIType, Object, InteropLibrary, BranchProfile) */;
                        this.state_0_ = state;
                        return doNumber(type, value, numberInterop, numberException2);
                    }
                } finally {
                    encapsulating.set(prev);
                }
                if ((state & 0b1000_0000) == 0 /* is-not uncached doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */) {
                    while (true) {
                        int booleanMisses = 0;
                        SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.Boolean0Data originalBooleanEntry = BOOLEAN0_CACHE_UPDATER.getVolatile(this);
                        SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.Boolean0Data booleanEntry_ = originalBooleanEntry;
                        while (booleanEntry_ != null) {
                            if (booleanEntry_.interop_.accepts(value)) {
                                if (booleanEntry_.interop_.isBoolean(value)) {
                                    break;
                                }
                            }
                            booleanEntry_ = booleanEntry_.next_;
                            booleanMisses++;
                        }
                        if (booleanEntry_ == null) {
                            InteropLibrary booleanInterop_ = this.insert(SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.create(value));
                            if (booleanInterop_.isBoolean(value)) {
                                // Each cache holds at most three entries. Past the limit, the
                                // uncached doBoolean path below is used instead.
                                if (booleanMisses < 3) {
                                    booleanEntry_ = this.insert(new SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.Boolean0Data(originalBooleanEntry));
                                    Objects.requireNonNull(booleanEntry_.insert(booleanInterop_), "Specialization 'doBoolean(NFIType, Object, InteropLibrary, BranchProfile)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                    booleanEntry_.interop_ = booleanInterop_;
                                    BranchProfile booleanException = BranchProfile.create();
                                    Objects.requireNonNull(booleanException, "Specialization 'doBoolean(NFIType, Object, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                    booleanEntry_.exception_ = booleanException;
                                    if (!BOOLEAN0_CACHE_UPDATER.compareAndSet(this, originalBooleanEntry, booleanEntry_)) {
                                        continue;
                                    }
                                    // Cached doBoolean is added alongside whatever number
                                    // specializations are active. It removes none of them.
                                    state = state | 0b0100_0000 /* add-active cached doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */;
                                    this.state_0_ = state;
                                }
                            }
                        }
                        if (booleanEntry_ != null) {
                            return doBoolean(type, value, booleanEntry_.interop_, booleanEntry_.exception_);
                        }
                        break;
                    }
                }
                BranchProfile booleanException2 = null;
                InteropLibrary booleanInterop = null;
                EncapsulatingNodeReference encapsulatingBoolean = EncapsulatingNodeReference.getCurrent();
                Node prevBoolean = encapsulatingBoolean.set(this);
                try {
                    booleanInterop = SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.getUncached();
                    if (booleanInterop.isBoolean(value)) {
                        booleanException2 = BranchProfile.create();
                        Objects.requireNonNull(booleanException2, "Specialization 'doBoolean(NFIType, Object, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        // The fence makes the profile fully visible before boolean1_exception_ is
                        // published, because execute reads that field without a lock and treats
                        // null as "not ready yet".
                        VarHandle.storeStoreFence();
                        this.boolean1_exception_ = booleanException2;
                        // Uncached doBoolean supersedes the cached variant. Mask 0xffffffbf clears
                        // only bit 6, so number-related specializations stay active.
                        this.boolean0_cache = null;
                        state = state & 0xffffffbf /* remove-active cached doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */;
                        state = state | 0b1000_0000 /* add-active uncached doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */;
                        this.state_0_ = state;
                        return doBoolean(type, value, booleanInterop, booleanException2);
                    }
                } finally {
                    encapsulatingBoolean.set(prevBoolean);
                }
                // doFail is reached only for values that are neither numbers nor booleans, and it
                // stays active once enabled.
                state = state | 0b1_0000_0000 /* add-active doFail(NFIType, Object) */;
                this.state_0_ = state;
                return doFail(type, value);
            }

            @Override
            public NodeCost getCost() {
                int state = state_0_;
                // Bits 1, 2 and 4 to 8 are the specialization bits.
                if ((state & 0b0001_1111_0110) == 0 /* no specialization active */) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state & 0b0001_1111_0110 & ((state & 0b0001_1111_0110) - 1)) == 0 /* exactly one specialization active */) {
                    SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.IntData intCache_ = this.int_cache;
                    SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.Number0Data number0Cache_ = this.number0_cache;
                    SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.Boolean0Data boolean0Cache_ = this.boolean0_cache;
                    // Even with a single active specialization, the node reports POLYMORPHIC when
                    // any cache holds more than one entry.
                    if ((intCache_ == null || intCache_.next_ == null) && (number0Cache_ == null || number0Cache_.next_ == null) && (boolean0Cache_ == null || boolean0Cache_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // Adoptable nodes may only be prepared while the AST lock is held.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                // Repeated preparation is a no-op once the AOT bit is set.
                if ((this.state_0_ & 0b0000_0001) != 0 /* is-active AOT preparation */) {
                    return;
                }
                // AOT preparation enables only doPrimitive and doFail, the specializations that
                // need no cached library instance.
                this.state_0_ |= 0b0000_0010; // doPrimitive(NFIType, int)
                this.state_0_ |= 0b1_0000_0000; // doFail(NFIType, Object)
                int state = state_0_;
                state |= 0b0000_0001;
                state_0_ = state;
            }

            private void resetAOT_() {
                int state = state_0_;
                if ((state & 0b0000_0001) == 0 /* is-not AOT preparation */) {
                    return;
                }
                // Zeroing the state also drops the specializations that prepareForAOT enabled, so
                // specialization restarts from scratch.
                state_0_ = 0;
            }

            /**
             * One cache entry for doInt. Entries form a singly linked list with new entries
             * prepended, and replacement is denied so the chain stays intact.
             */
            @GeneratedBy(SimpleTypeCachedState.ToInt32.class)
            @DenyReplace
            private static final class IntData extends Node {

                @Child SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.IntData next_;
                @Child InteropLibrary interop_;

                IntData(SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.IntData next) {
                    this.next_ = next;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }
            /**
             * One cache entry for cached doNumber, holding its library and its own branch profile.
             */
            @GeneratedBy(SimpleTypeCachedState.ToInt32.class)
            @DenyReplace
            private static final class Number0Data extends Node {

                @Child SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.Number0Data next_;
                @Child InteropLibrary interop_;
                @CompilerDirectives.CompilationFinal BranchProfile exception_;

                Number0Data(SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.Number0Data next) {
                    this.next_ = next;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }
            /**
             * One cache entry for cached doBoolean, holding its library and its own branch
             * profile.
             */
            @GeneratedBy(SimpleTypeCachedState.ToInt32.class)
            @DenyReplace
            private static final class Boolean0Data extends Node {

                @Child SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.Boolean0Data next_;
                @Child InteropLibrary interop_;
                @CompilerDirectives.CompilationFinal BranchProfile exception_;

                Boolean0Data(SimpleTypeCachedStateFactory.ToInt32Factory.ToInt32NodeGen.Boolean0Data next) {
                    this.next_ = next;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }
            /**
             * Variant used where the node cannot be adopted. It resolves libraries per call,
             * checks doNumber before doBoolean before doFail, and never uses doPrimitive or doInt.
             */
            @GeneratedBy(SimpleTypeCachedState.ToInt32.class)
            @DenyReplace
            private static final class Uncached extends SimpleTypeCachedState.ToInt32 {

                @CompilerDirectives.TruffleBoundary
                @Override
                Object execute(NFIType type, Object value) throws UnsupportedTypeException {
                    // Numbers are checked before booleans, matching the order used by the
                    // specializing node.
                    if (SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.getUncached(value).isNumber(value)) {
                        return doNumber(type, value, SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.getUncached(value), BranchProfile.getUncached());
                    }
                    if (SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.getUncached(value).isBoolean(value)) {
                        return doBoolean(type, value, SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.getUncached(value), BranchProfile.getUncached());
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
}
