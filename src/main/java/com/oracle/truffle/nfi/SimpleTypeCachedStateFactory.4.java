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

    @GeneratedBy(SimpleTypeCachedState.ToInt8.class)
    static final class ToInt8Factory implements NodeFactory<SimpleTypeCachedState.ToInt8> {

        @GeneratedBy(SimpleTypeCachedState.ToInt8.class)
        static final class ToInt8NodeGen extends SimpleTypeCachedState.ToInt8 implements GenerateAOT.Provider {

            /**
             * These updaters give volatile reads and compare-and-set on the cache head fields.
             * Concurrent specializing threads depend on them.
             */
            static final InlineSupport.ReferenceField<ByteData> BYTE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "byte_cache", ByteData.class);
            static final InlineSupport.ReferenceField<Number0Data> NUMBER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "number0_cache", Number0Data.class);
            static final InlineSupport.ReferenceField<Boolean0Data> BOOLEAN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "boolean0_cache", Boolean0Data.class);
            private static final Uncached UNCACHED = new Uncached();

            /**
             * The state bits are: 0b1 AOT, 0b10 doPrimitive, 0b100 doByte, 0b1000 doByte excluded,
             * 0b10000 cached doNumber, 0b100000 uncached doNumber, 0b1000000 doChar, 0b10000000
             * cached doBoolean, 0b100000000 uncached doBoolean, and 0b1000000000 doFail.
             */
            private @CompilerDirectives.CompilationFinal int state_0_;
            @Node.Child private @InlineSupport.UnsafeAccessedField ByteData byte_cache;
            @Node.Child private @InlineSupport.UnsafeAccessedField Number0Data number0_cache;
            private @CompilerDirectives.CompilationFinal BranchProfile number1_exception_;
            @Node.Child private @InlineSupport.UnsafeAccessedField Boolean0Data boolean0_cache;
            private @CompilerDirectives.CompilationFinal BranchProfile boolean1_exception_;

            private ToInt8NodeGen() {
            }

            @Override
            @ExplodeLoop
            Object execute(NFIType type, Object value) throws UnsupportedTypeException {
                int state = state_0_;
                // After prepareForAOT, the first interpreted call resets the preset state in
                // executeAndSpecialize. Profiling then starts from scratch instead of keeping the
                // AOT guesses.
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                    return executeAndSpecialize(type, value);
                }
                // 0b1111110110 covers every case bit except AOT (0b1) and the doByte excluded bit
                // (0b1000). A zero result means nothing is specialized yet.
                if ((state & 0b1111110110) != 0 /* is-active doPrimitive(NFIType, byte), doByte(NFIType, Object, InteropLibrary), doChar(NFIType, char), doNumber(NFIType, Object, InteropLibrary, BranchProfile), doNumber(NFIType, Object, InteropLibrary, BranchProfile), doBoolean(NFIType, Object, InteropLibrary, BranchProfile), doBoolean(NFIType, Object, InteropLibrary, BranchProfile), doFail(NFIType, Object) */) {
                    if ((state & 0b10) != 0 /* is-active doPrimitive(NFIType, byte) */ && value instanceof Byte) {
                        byte byteValue = (Byte) value;
                        return doPrimitive(type, byteValue);
                    }
                    if ((state & 0b1000000) != 0 /* is-active doChar(NFIType, char) */ && value instanceof Character) {
                        char charValue = (Character) value;
                        return doChar(type, charValue);
                    }
                    // This mask covers the cases keyed on interop messages: doByte, both doNumber,
                    // both doBoolean, and doFail.
                    if ((state & 0b1110110100) != 0) /* is-active doByte(NFIType, Object, InteropLibrary), doNumber(NFIType, Object, InteropLibrary, BranchProfile), doNumber(NFIType, Object, InteropLibrary, BranchProfile), doBoolean(NFIType, Object, InteropLibrary, BranchProfile), doBoolean(NFIType, Object, InteropLibrary, BranchProfile), doFail(NFIType, Object) */ {
                        if ((state & 0b100) != 0 /* is-active doByte(NFIType, Object, InteropLibrary) */) {
                            for (ByteData byteData = byte_cache; byteData != null; byteData = byteData.next_) {
                                if (byteData.interop_.accepts(value) && byteData.interop_.fitsInByte(value)) {
                                    try {
                                        return doByte(type, value, byteData.interop_);
                                    } catch (UnsupportedMessageException ex) {
                                        // doByte threw after its guards passed. This excludes
                                        // doByte permanently: it clears active bit 0b100, sets
                                        // excluded bit 0b1000 and drops the cache. It then
                                        // re-specializes, and the excluded bit keeps that call
                                        // from reaching doByte again.
                                        CompilerDirectives.transferToInterpreterAndInvalidate();
                                        state = state_0_;
                                        state = state & 0xfffffffb;
                                        state |= 0b1000 /* add-excluded doByte(NFIType, Object, InteropLibrary) */;
                                        state_0_ = state;
                                        byte_cache = null;
                                        return executeAndSpecialize(type, value);
                                    }
                                }
                            }
                        }
                        if ((state & 0b10000) != 0 /* is-active doNumber(NFIType, Object, InteropLibrary, BranchProfile) */) {
                            for (Number0Data number0Data = number0_cache; number0Data != null; number0Data = number0Data.next_) {
                                if (number0Data.interop_.accepts(value) && number0Data.interop_.isNumber(value)) {
                                    return doNumber(type, value, number0Data.interop_, number0Data.exception_);
                                }
                            }
                        }
                        if ((state & 0b100000) != 0 /* is-active doNumber(NFIType, Object, InteropLibrary, BranchProfile) */) {
                            {
                                // The node is set as the current encapsulating node around the
                                // uncached library call. The finally block restores the previous
                                // node even when the call throws.
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node numberPrev_ = encapsulating_.set(this);
                                try {
                                    BranchProfile numberException = this.number1_exception_;
                                    // A null profile means the uncached doNumber was never fully
                                    // installed, so the value is skipped here and left for later
                                    // cases or specialization.
                                    if (numberException != null) {
                                        InteropLibrary numberInterop = INTEROP_LIBRARY_.getUncached();
                                        if ((numberInterop.isNumber(value))) {
                                            return number1Boundary(state, type, value, numberException);
                                        }
                                    }
                                } finally {
                                    encapsulating_.set(numberPrev_);
                                }
                            }
                        }
                        if ((state & 0b10000000) != 0 /* is-active doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */) {
                            for (Boolean0Data boolean0Data = boolean0_cache; boolean0Data != null; boolean0Data = boolean0Data.next_) {
                                if (boolean0Data.interop_.accepts(value) && boolean0Data.interop_.isBoolean(value)) {
                                    return doBoolean(type, value, boolean0Data.interop_, boolean0Data.exception_);
                                }
                            }
                        }
                        if ((state & 0b100000000) != 0 /* is-active doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */) {
                            {
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node booleanPrev_ = encapsulating_.set(this);
                                try {
                                    BranchProfile booleanException = this.boolean1_exception_;
                                    if (booleanException != null) {
                                        InteropLibrary booleanInterop = INTEROP_LIBRARY_.getUncached();
                                        if ((booleanInterop.isBoolean(value))) {
                                            return boolean1Boundary(state, type, value, booleanException);
                                        }
                                    }
                                } finally {
                                    encapsulating_.set(booleanPrev_);
                                }
                            }
                        }
                        // doFail is tried last and only behind the fallback guard. A value that a
                        // not-yet-installed case could handle must reach executeAndSpecialize
                        // instead.
                        if ((state & 0b1000000000) != 0 /* is-active doFail(NFIType, Object) */ && fallbackGuard_(state, type, value)) {
                            return doFail(type, value);
                        }
                    }
                }
                // state_0_ is compilation-final, so compiled code must deoptimize before changing
                // it.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(type, value);
            }

            /**
             * The boundary keeps the uncached interop call out of compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            private Object number1Boundary(int state, NFIType type, Object value, BranchProfile numberException) throws UnsupportedTypeException {
                InteropLibrary numberInterop = INTEROP_LIBRARY_.getUncached();
                return doNumber(type, value, numberInterop, numberException);
            }

            @CompilerDirectives.TruffleBoundary
            private Object boolean1Boundary(int state, NFIType type, Object value, BranchProfile booleanException) throws UnsupportedTypeException {
                InteropLibrary booleanInterop = INTEROP_LIBRARY_.getUncached();
                return doBoolean(type, value, booleanInterop, booleanException);
            }

            private byte executeAndSpecialize(NFIType type, Object value) throws UnsupportedTypeException {
                int state = state_0_;
                // resetAOT_ zeroes the whole state, so the local copy must be reloaded before any
                // bit is tested.
                if ((state & 0b1) != 0 /* is-active aot */) {
                    resetAOT_();
                    state = state_0_;
                }
                // doPrimitive is taken only while no doByte or doNumber case is active, because
                // those cases cover Byte values too. Once one of them exists, a Byte goes through
                // the interop caches instead.
                if ((state & 0b110100) == 0 /* need-none doByte(NFIType, Object, InteropLibrary), doNumber(NFIType, Object, InteropLibrary, BranchProfile), doNumber(NFIType, Object, InteropLibrary, BranchProfile) */ && (value instanceof Byte)) {
                    byte byteValue = (byte) value;
                    state |= 0b10 /* add-active doPrimitive(NFIType, byte) */;
                    state_0_ = state;
                    return doPrimitive(type, byteValue);
                } else if ((value instanceof Character)) {
                    char charValue = (char) value;
                    state |= 0b1000000 /* add-active doChar(NFIType, char) */;
                    state_0_ = state;
                    return doChar(type, charValue);
                }
                // The byte cache is consulted only while neither doNumber variant is active and
                // doByte has not been excluded. Once a doNumber case is installed it subsumes
                // doByte, and bit 0b1000 bars doByte for good after a failure.
                if ((state & 0b110000) == 0 /* need-none doNumber(NFIType, Object, InteropLibrary, BranchProfile), doNumber(NFIType, Object, InteropLibrary, BranchProfile) */ && (state & 0b1000) == 0 /* is-not-excluded doByte(NFIType, Object, InteropLibrary) */) {
                    while (true) {
                        int byteCount = 0;
                        // A volatile read of the list head. It pairs with the compare-and-set
                        // below, so an entry pushed by another thread is seen complete.
                        ByteData byteData = (ByteData) BYTE_CACHE_UPDATER.getVolatile(this);
                        ByteData byteOriginal = byteData;
                        while (byteData != null) {
                            if ((byteData.interop_.accepts(value)) && (byteData.interop_.fitsInByte(value))) {
                                break;
                            }
                            byteData = byteData.next_;
                            byteCount++;
                        }
                        if (byteData == null) {
                            // A fresh library is created and adopted for this value. It is kept
                            // only if the value fits in a byte and the cache has room.
                            InteropLibrary byteInterop_ = insert(INTEROP_LIBRARY_.create(value));
                            // Each cache holds at most three entries. Counts 0, 1 and 2 allow a
                            // push. With three entries a non-matching value falls through to the
                            // later cases instead.
                            if ((byteInterop_.fitsInByte(value)) && (byteCount < 3)) {
                                // The new entry links to the old head, so newer receivers are
                                // searched first.
                                byteData = (insert(new ByteData(byteOriginal)));
                                // The adopted library must be non-null. Otherwise this throws
                                // NullPointerException with the message below.
                                Objects.requireNonNull((((InteropLibrary) byteData.insert((byteInterop_)))), """
Specialization 'doByte(NFIType, Object, InteropLibrary)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. \
Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.""");
                                byteData.interop_ = byteInterop_;
                                // Compare-and-set against the head read above. If another thread
                                // pushed an entry in between, the loop re-reads the list and
                                // searches again, so entries are not lost and no duplicate is
                                // added for the same receiver.
                                if (!BYTE_CACHE_UPDATER.compareAndSet(this, byteOriginal, byteData)) {
                                    continue;
                                }
                                // Installing doByte clears doPrimitive (0b10), since doByte takes
                                // over Byte values.
                                state = state & 0xfffffffd;
                                state |= 0b100 /* add-active doByte(NFIType, Object, InteropLibrary) */;
                                state_0_ = state;
                            }
                        }
                        if (byteData != null) {
                            try {
                                return doByte(type, value, byteData.interop_);
                            } catch (UnsupportedMessageException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state = state_0_;
                                state = state & 0xfffffffb;
                                state |= 0b1000 /* add-excluded doByte(NFIType, Object, InteropLibrary) */;
                                state_0_ = state;
                                byte_cache = null;
                                return executeAndSpecialize(type, value);
                            }
                        }
                        break;
                    }
                }
                // The cached doNumber block is skipped once the uncached doNumber is active,
                // because that case covers every number.
                if ((state & 0b100000) == 0 /* is-not-active doNumber(NFIType, Object, InteropLibrary, BranchProfile) */) {
                    while (true) {
                        int number0Count = 0;
                        Number0Data number0Data = (Number0Data) NUMBER0_CACHE_UPDATER.getVolatile(this);
                        Number0Data number0Original = number0Data;
                        while (number0Data != null) {
                            if ((number0Data.interop_.accepts(value)) && (number0Data.interop_.isNumber(value))) {
                                break;
                            }
                            number0Data = number0Data.next_;
                            number0Count++;
                        }
                        if (number0Data == null) {
                            InteropLibrary numberInterop_ = insert(INTEROP_LIBRARY_.create(value));
                            if ((numberInterop_.isNumber(value)) && (number0Count < 3)) {
                                number0Data = (insert(new Number0Data(number0Original)));
                                Objects.requireNonNull((((InteropLibrary) number0Data.insert((numberInterop_)))), """
Specialization 'doNumber(NFIType, Object, InteropLibrary, BranchProfile)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. \
Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.""");
                                number0Data.interop_ = numberInterop_;
                                BranchProfile numberException = BranchProfile.create();
                                Objects.requireNonNull((((BranchProfile) (numberException))), """
Specialization 'doNumber(NFIType, Object, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. \
Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.""");
                                number0Data.exception_ = numberException;
                                if (!NUMBER0_CACHE_UPDATER.compareAndSet(this, number0Original, number0Data)) {
                                    continue;
                                }
                                // A cached doNumber entry replaces doByte. The byte cache is
                                // dropped, and 0xfffffff9 clears bits 0b10 (doPrimitive) and 0b100
                                // (doByte).
                                byte_cache = null;
                                state = state & 0xfffffff9;
                                state |= 0b10000 /* add-active doNumber(NFIType, Object, InteropLibrary, BranchProfile) */;
                                state_0_ = state;
                            }
                        }
                        if (number0Data != null) {
                            return doNumber(type, value, number0Data.interop_, number0Data.exception_);
                        }
                        break;
                    }
                }
                InteropLibrary numberInterop__ = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node numberPrev_ = encapsulating_.set(this);
                    try {
                        numberInterop__ = INTEROP_LIBRARY_.getUncached();
                        if ((numberInterop__.isNumber(value))) {
                            BranchProfile numberException_ = BranchProfile.create();
                            Objects.requireNonNull((((BranchProfile) (numberException_))), """
Specialization 'doNumber(NFIType, Object, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. \
Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.""");
                            // The fence orders the profile's initialization before the store that
                            // publishes it. The fast path treats a non-null number1_exception_ as
                            // the sign that this case is ready (see the null check in execute), so
                            // the store must not become visible before the object it points to.
                            VarHandle.storeStoreFence();
                            this.number1_exception_ = numberException_;
                            this.byte_cache = null;
                            this.number0_cache = null;
                            // 0xffffffe9 is ~0b10110. It clears doPrimitive, doByte and the cached
                            // doNumber, whose caches were nulled just above. From here on every
                            // number goes through the uncached library.
                            state = state & 0xffffffe9;
                            state |= 0b100000 /* add-active doNumber(NFIType, Object, InteropLibrary, BranchProfile) */;
                            state_0_ = state;
                            return doNumber(type, value, numberInterop__, numberException_);
                        }
                    } finally {
                        encapsulating_.set(numberPrev_);
                    }
                }
                // The cached doBoolean block is skipped once the uncached doBoolean is active.
                if ((state & 0b100000000) == 0 /* is-not-active doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */) {
                    while (true) {
                        int boolean0Count = 0;
                        Boolean0Data boolean0Data = (Boolean0Data) BOOLEAN0_CACHE_UPDATER.getVolatile(this);
                        Boolean0Data boolean0Original = boolean0Data;
                        while (boolean0Data != null) {
                            if ((boolean0Data.interop_.accepts(value)) && (boolean0Data.interop_.isBoolean(value))) {
                                break;
                            }
                            boolean0Data = boolean0Data.next_;
                            boolean0Count++;
                        }
                        if (boolean0Data == null) {
                            InteropLibrary booleanInterop_ = insert(INTEROP_LIBRARY_.create(value));
                            if ((booleanInterop_.isBoolean(value)) && (boolean0Count < 3)) {
                                boolean0Data = (insert(new Boolean0Data(boolean0Original)));
                                Objects.requireNonNull((((InteropLibrary) boolean0Data.insert((booleanInterop_)))), """
Specialization 'doBoolean(NFIType, Object, InteropLibrary, BranchProfile)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. \
Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.""");
                                boolean0Data.interop_ = booleanInterop_;
                                BranchProfile booleanException = BranchProfile.create();
                                Objects.requireNonNull((((BranchProfile) (booleanException))), """
Specialization 'doBoolean(NFIType, Object, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. \
Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.""");
                                boolean0Data.exception_ = booleanException;
                                if (!BOOLEAN0_CACHE_UPDATER.compareAndSet(this, boolean0Original, boolean0Data)) {
                                    continue;
                                }
                                // Adding a cached boolean entry removes nothing. Booleans and
                                // numbers are handled side by side.
                                state |= 0b10000000 /* add-active doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */;
                                state_0_ = state;
                            }
                        }
                        if (boolean0Data != null) {
                            return doBoolean(type, value, boolean0Data.interop_, boolean0Data.exception_);
                        }
                        break;
                    }
                }
                InteropLibrary booleanInterop__ = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node booleanPrev_ = encapsulating_.set(this);
                    try {
                        booleanInterop__ = INTEROP_LIBRARY_.getUncached();
                        if ((booleanInterop__.isBoolean(value))) {
                            BranchProfile booleanException_ = BranchProfile.create();
                            Objects.requireNonNull((((BranchProfile) (booleanException_))), """
Specialization 'doBoolean(NFIType, Object, InteropLibrary, BranchProfile)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. \
Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.""");
                            // The same publication order applies to boolean1_exception_: the
                            // profile must be fully built before another thread can see the field
                            // non-null.
                            VarHandle.storeStoreFence();
                            this.boolean1_exception_ = booleanException_;
                            this.boolean0_cache = null;
                            // 0xffffff7f clears only the cached doBoolean bit 0b10000000. The
                            // uncached doBoolean supersedes it.
                            state = state & 0xffffff7f;
                            state |= 0b100000000 /* add-active doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */;
                            state_0_ = state;
                            return doBoolean(type, value, booleanInterop__, booleanException_);
                        }
                    } finally {
                        encapsulating_.set(booleanPrev_);
                    }
                }
                // Nothing else matched, so doFail is recorded as active and used as the final
                // outcome.
                state |= 0b1000000000 /* add-active doFail(NFIType, Object) */;
                state_0_ = state;
                return doFail(type, value);
            }

            @Override
            public NodeCost getCost() {
                int state = state_0_;
                if ((state & 0b1111110110) == 0 /* is-state_0 doPrimitive(NFIType, byte)||doByte(NFIType, Object, InteropLibrary)||doChar(NFIType, char)||doNumber(NFIType, Object, InteropLibrary, BranchProfile)||doNumber(NFIType, Object, InteropLibrary, BranchProfile)||doBoolean(NFIType, Object, InteropLibrary, BranchProfile)||doBoolean(NFIType, Object, InteropLibrary, BranchProfile)||doFail(NFIType, Object) */) {
                    return NodeCost.UNINITIALIZED;
                }
                // x & (x - 1) is zero when at most one bit is set. For example, 0b100 & 0b011 is
                // 0. With one case active and every cache holding at most one entry, the node
                // counts as monomorphic.
                if ((state & 0b1111110110 & (state & 0b1111110110) - 1) == 0 /* is-single doPrimitive(NFIType, byte)||doByte(NFIType, Object, InteropLibrary)||doChar(NFIType, char)||doNumber(NFIType, Object, InteropLibrary, BranchProfile)||doNumber(NFIType, Object, InteropLibrary, BranchProfile)||doBoolean(NFIType, Object, InteropLibrary, BranchProfile)||doBoolean(NFIType, Object, InteropLibrary, BranchProfile)||doFail(NFIType, Object) */) {
                    ByteData byteData = byte_cache;
                    Number0Data number0Data = number0_cache;
                    Boolean0Data boolean0Data = boolean0_cache;
                    // A cache with a second entry (next_ non-null) makes the node polymorphic even
                    // with a single active case.
                    if ((byteData == null || byteData.next_ == null) && (number0Data == null || number0Data.next_ == null) && (boolean0Data == null || boolean0Data.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // Preparation mutates state_0_ without compare-and-set, so an adoptable node
                // requires the AST lock.
                assert !(isAdoptable()) || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                // If the AOT bit is already set, this is a no-op, so repeated preparation does not
                // alter the state.
                if ((state_0_ & 0b1) != 0) {
                    return;
                }
                // AOT preactivates only the cases that need no per-receiver cache: doPrimitive,
                // doChar and doFail. The AOT bit is set last.
                state_0_ |= 0b10 /* add-active doPrimitive(NFIType, byte) */;
                state_0_ |= 0b1000000 /* add-active doChar(NFIType, char) */;
                state_0_ |= 0b1000000000 /* add-active doFail(NFIType, Object) */;
                int state = state_0_;
                state |= 0b1 /* add-active aot */;
                state_0_ = state;
            }

            private void resetAOT_() {
                int state = state_0_;
                if ((state & 0b1) == 0 /* is-not-active aot */) {
                    return;
                }
                // Every bit is cleared, including the AOT bit. The next call specializes as if the
                // node were new.
                state_0_ = 0;
            }

            /**
             * doFail may run only when no specialization that is still inactive would accept the
             * value. If the char case, uncached doNumber or uncached doBoolean is not yet active
             * but would match, this returns false, and execute falls through to specialize.
             */
            private boolean fallbackGuard_(int state, NFIType type, Object value) {
                if (((state & 0b1000000) == 0 /* need-not-active doChar(NFIType, char) */) && (value instanceof Character)) {
                    return false;
                } else if (((state & 0b100000) == 0 /* need-not-active doNumber(NFIType, Object, InteropLibrary, BranchProfile) */) && (INTEROP_LIBRARY_.getUncached().isNumber(value))) {
                    return false;
                } else if (((state & 0b100000000) == 0 /* need-not-active doBoolean(NFIType, Object, InteropLibrary, BranchProfile) */) && (INTEROP_LIBRARY_.getUncached().isBoolean(value))) {
                    return false;
                }
                return true;
            }

            @GeneratedBy(SimpleTypeCachedState.ToInt8.class)
            @DenyReplace
            private static final class ByteData extends Node {

                @Node.Child ByteData next_;
                @Node.Child InteropLibrary interop_;

                ByteData(ByteData next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }
            @GeneratedBy(SimpleTypeCachedState.ToInt8.class)
            @DenyReplace
            private static final class Number0Data extends Node {

                @Node.Child Number0Data next_;
                @Node.Child InteropLibrary interop_;
                @CompilerDirectives.CompilationFinal BranchProfile exception_;

                Number0Data(Number0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }
            @GeneratedBy(SimpleTypeCachedState.ToInt8.class)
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
            @GeneratedBy(SimpleTypeCachedState.ToInt8.class)
            @DenyReplace
            private static final class Uncached extends SimpleTypeCachedState.ToInt8 {

                @Override
                @CompilerDirectives.TruffleBoundary
                Object execute(NFIType type, Object value) throws UnsupportedTypeException {
                    if ((value instanceof Character) ) {
                        char charValue = (char) value;
                        return doChar(type, charValue);
                    } else if ((INTEROP_LIBRARY_.getUncached(value).isNumber(value))) {
                        return doNumber(type, value, INTEROP_LIBRARY_.getUncached(value), BranchProfile.getUncached());
                    } else if ((INTEROP_LIBRARY_.getUncached(value).isBoolean(value))) {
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

}
