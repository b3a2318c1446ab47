package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.nfi.SimpleTypeCachedState.ToFP128;
import com.oracle.truffle.nfi.api.SerializableLibrary;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(SimpleTypeCachedState.class)
final class SimpleTypeCachedStateFactory {
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    private static final LibraryFactory<SerializableLibrary> SERIALIZABLE_LIBRARY_ = LibraryFactory.resolve(SerializableLibrary.class);

    @GeneratedBy(SimpleTypeCachedState.ToFP128.class)
    static final class ToFP128Factory implements NodeFactory<ToFP128> {

        private ToFP128Factory() {
        }

        @Override
        public Class<ToFP128> getNodeClass() {
            return ToFP128.class;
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
        public ToFP128 createNode(Object... arguments) {
            // Only the empty argument list matches the one node signature.
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public ToFP128 getUncachedInstance() {
            return ToFP128NodeGen.UNCACHED;
        }

        /**
         * One shared factory instance, handed out by getInstance.
         */
        private static final ToFP128Factory TO_F_P128_FACTORY_INSTANCE = new ToFP128Factory();

        static NodeFactory<ToFP128> getInstance() {
            return TO_F_P128_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ToFP128 create() {
            return new ToFP128NodeGen();
        }

        @NeverDefault
        public static ToFP128 getUncached() {
            return ToFP128NodeGen.UNCACHED;
        }

        @GeneratedBy(SimpleTypeCachedState.ToFP128.class)
        static final class ToFP128NodeGen extends ToFP128 implements GenerateAOT.Provider {

            @Node.Child @InlineSupport.UnsafeAccessedField private Number0Data number0_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private Serializable0Data serializable0_cache;

            /**
             * These updaters give the plain child fields volatile reads and compare-and-set, which
             * the lock-free list insertion relies on.
             */
            static final InlineSupport.ReferenceField<Number0Data> NUMBER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "number0_cache", Number0Data.class);
            static final InlineSupport.ReferenceField<Serializable0Data> SERIALIZABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "serializable0_cache", Serializable0Data.class);

            /**
             * Bit layout of state_0_: 0b1 means the AOT-prepared state is active, 0b10 means
             * doNumber is cached and 0b100 means doNumber is uncached. 0b1000 means doSerializable
             * is cached, 0b10000 means doSerializable is uncached, and 0b100000 means doFail. The
             * fast path tests these bits in exactly this order, so a value that is both a number
             * and serializable always reaches doNumber.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ToFP128NodeGen() {
            }

            private boolean fallbackGuard_(int state, NFIType nfiType, Object value) {
                // The fallback applies only where no uncached specialization guard matches.
                if ((state & 0b100) == 0 /* is-not doNumber uncached */ && INTEROP_LIBRARY_.getUncached().isNumber(value)) {
                    return false;
                }
                if ((state & 0b10000) == 0 /* is-not doSerializable uncached */ && SERIALIZABLE_LIBRARY_.getUncached().isSerializable(value)) {
                    return false;
                }
                return true;
            }

            @Override
            @ExplodeLoop
            Object execute(NFIType nfiType, Object value) throws UnsupportedTypeException {
                int state_0 = state_0_;
                // While AOT state is active, the interpreter always goes through
                // executeAndSpecialize. That call discards the AOT state and specializes again
                // from the real value.
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                    return executeAndSpecialize(nfiType, value);
                }
                // The mask leaves out the AOT bit. Zero means nothing is specialized yet.
                if ((state_0 & 0b111110) != 0 /* is-active doNumber || doSerializable || doFail */) {
                    if ((state_0 & 0b10) != 0 /* is-state_0 doNumber cached */) {
                        for (Number0Data numberNode_ = number0_cache; numberNode_ != null; numberNode_ = numberNode_.next_) {
                            // A cached library is only valid for values it accepts, so accepts
                            // must pass before isNumber is asked.
                            if (numberNode_.interop_.accepts(value)) {
                                if (numberNode_.interop_.isNumber(value)) {
                                    return doNumber(nfiType, value, numberNode_.interop_);
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-state_0 doNumber uncached */) {
                        {
                            // Uncached library calls have no parent node, so this node is
                            // registered as the encapsulating node for the call. The finally block
                            // restores the previous node even if the call throws.
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                InteropLibrary interop = INTEROP_LIBRARY_.getUncached();
                                if (interop.isNumber(value)) {
                                    return number1Boundary(state_0, nfiType, value);
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-state_0 doSerializable cached */) {
                        for (Serializable0Data serializableNode_ = serializable0_cache; serializableNode_ != null; serializableNode_ = serializableNode_.next_) {
                            if (serializableNode_.serialize_.accepts(value)) {
                                if (serializableNode_.serialize_.isSerializable(value)) {
                                    return doSerializable(nfiType, value, serializableNode_.serialize_);
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-state_0 doSerializable uncached */) {
                        {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                SerializableLibrary serialize = SERIALIZABLE_LIBRARY_.getUncached();
                                if (serialize.isSerializable(value)) {
                                    return serializable1Boundary(state_0, nfiType, value);
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                    // doFail runs only when neither type check holds for the value. A value that a
                    // cached entry merely failed to accept still goes to specialization below.
                    if ((state_0 & 0b100000) != 0 /* is-state_0 doFail(NFIType, Object) */ && fallbackGuard_(state_0, nfiType, value)) {
                        return doFail(nfiType, value);
                    }
                }
                // No active specialization took the value, so compiled code is invalidated and the
                // node is rewritten for it.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(nfiType, value);
            }

            @CompilerDirectives.TruffleBoundary
            private Object number1Boundary(int state_0, NFIType nfiType, Object value) throws UnsupportedTypeException {
                InteropLibrary interop = INTEROP_LIBRARY_.getUncached();
                return doNumber(nfiType, value, interop);
            }

            @CompilerDirectives.TruffleBoundary
            private Object serializable1Boundary(int state_0, NFIType nfiType, Object value) throws UnsupportedTypeException {
                SerializableLibrary serialize = SERIALIZABLE_LIBRARY_.getUncached();
                return doSerializable(nfiType, value, serialize);
            }

            private Object executeAndSpecialize(NFIType nfiType, Object value) throws UnsupportedTypeException {
                int state_0 = state_0_;
                // resetAOT_ zeroes every state bit and drops the serializable list, so state_0
                // must be read again before it is used.
                if ((state_0 & 0b1) != 0 /* is-active aot */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                if ((state_0 & 0b100) == 0 /* is-not doNumber uncached */) {
                    while (true) {
                        int numberCache_count = 0;
                        Number0Data numberNode_ = NUMBER0_CACHE_UPDATER.getVolatile(this);
                        Number0Data numberInsertionIterator = numberNode_;
                        // Counts only non-matching entries. When nothing matches, the count equals
                        // the list length, which is then compared with the limit.
                        while (numberNode_ != null && (!numberNode_.interop_.accepts(value) || !numberNode_.interop_.isNumber(value))) {
                            numberCache_count = numberCache_count + 1;
                            numberNode_ = numberNode_.next_;
                        }
                        if (numberNode_ == null) {
                            InteropLibrary interop = this.insert(INTEROP_LIBRARY_.create(value));
                            if (interop.isNumber(value)) {
                                // Each list holds at most three entries. When a fourth kind of
                                // number arrives, no entry is added here, and the uncached path
                                // below takes over.
                                if (numberCache_count < 3) {
                                    // The new entry links to the head that was read, so it is
                                    // prepended. It becomes the head only through the
                                    // compareAndSet below.
                                    numberNode_ = this.insert(new Number0Data(numberInsertionIterator));
                                    Objects.requireNonNull(numberNode_.insert(interop), "Specialization 'doNumber(NFIType, Object, InteropLibrary)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                    numberNode_.interop_ = interop;
                                    // Publishes the new head only if the head read by getVolatile
                                    // is still current. If another thread prepended in the
                                    // meantime, the new entry is dropped and the whole scan is
                                    // repeated against the fresh list, so neither entry is lost.
                                    if (!NUMBER0_CACHE_UPDATER.compareAndSet(this, numberInsertionIterator, numberNode_)) {
                                        // Retry if putting into linked list fails.
                                        continue;
                                    }
                                    // The cached bit is set only after the entry has been
                                    // published, so execute never walks a list whose bit says it
                                    // is empty.
                                    state_0 = state_0 | 0b10 /* add-state_0 doNumber cached */;
                                    state_0_ = state_0;
                                }
                            }
                        }
                        // Null here means the value is not a number, or the cache is full. In both
                        // cases control falls through to the uncached number check.
                        if (numberNode_ != null) {
                            return doNumber(nfiType, value, numberNode_.interop_);
                        }
                        break;
                    }
                }
                InteropLibrary interop = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop = INTEROP_LIBRARY_.getUncached();
                        if (interop.isNumber(value)) {
                            // Switching to the uncached form drops the cached list and its bit.
                            // The check on 0b100 above keeps the list from being rebuilt
                            // afterwards.
                            this.number0_cache = null;
                            state_0 = (state_0 & ~0b10 /* remove-state_0 doNumber cached */) | 0b100 /* add-state_0 doNumber uncached */;
                            state_0_ = state_0;
                            return doNumber(nfiType, value, interop);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // The same cached-then-uncached scheme as for numbers, tried only after the value
                // has been found not to be a number.
                if ((state_0 & 0b10000) == 0 /* is-not doSerializable uncached */) {
                    while (true) {
                        int serializableCache_count = 0;
                        Serializable0Data serializableNode_ = SERIALIZABLE0_CACHE_UPDATER.getVolatile(this);
                        Serializable0Data serializableInsertionIterator = serializableNode_;
                        while (serializableNode_ != null && (!serializableNode_.serialize_.accepts(value) || !serializableNode_.serialize_.isSerializable(value))) {
                            serializableCache_count = serializableCache_count + 1;
                            serializableNode_ = serializableNode_.next_;
                        }
                        if (serializableNode_ == null) {
                            SerializableLibrary serialize = this.insert(SERIALIZABLE_LIBRARY_.create(value));
                            if (serialize.isSerializable(value)) {
                                if (serializableCache_count < 3) {
                                    serializableNode_ = this.insert(new Serializable0Data(serializableInsertionIterator));
                                    Objects.requireNonNull(serializableNode_.insert(serialize), "Specialization 'doSerializable(NFIType, Object, SerializableLibrary)' cache 'serialize' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                    serializableNode_.serialize_ = serialize;
                                    if (!SERIALIZABLE0_CACHE_UPDATER.compareAndSet(this, serializableInsertionIterator, serializableNode_)) {
                                        // Retry if putting into linked list fails.
                                        continue;
                                    }
                                    state_0 = state_0 | 0b1000 /* add-state_0 doSerializable cached */;
                                    state_0_ = state_0;
                                }
                            }
                        }
                        if (serializableNode_ != null) {
                            return doSerializable(nfiType, value, serializableNode_.serialize_);
                        }
                        break;
                    }
                }
                SerializableLibrary serialize = null;
                {
                    EncapsulatingNodeReference encapsulatingSerializable_ = EncapsulatingNodeReference.getCurrent();
                    Node prevSerializable_ = encapsulatingSerializable_.set(this);
                    try {
                        serialize = SERIALIZABLE_LIBRARY_.getUncached();
                        if (serialize.isSerializable(value)) {
                            this.serializable0_cache = null;
                            state_0 = (state_0 & ~0b1000 /* remove-state_0 doSerializable cached */) | 0b10000 /* add-state_0 doSerializable uncached */;
                            state_0_ = state_0;
                            return doSerializable(nfiType, value, serialize);
                        }
                    } finally {
                        encapsulatingSerializable_.set(prevSerializable_);
                    }
                }
                // Reached only when the value is neither a number nor serializable.
                state_0 = state_0 | 0b100000 /* add-state_0 doFail(NFIType, Object) */;
                state_0_ = state_0;
                return doFail(nfiType, value);
            }

            @Override
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b111110) == 0b0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) clears the lowest set bit, so the result is zero only when at
                    // most one specialization is active. For example, 0b1000 & 0b0111 = 0, but
                    // 0b1010 & 0b1001 = 0b1000. MONOMORPHIC also requires each cache list to hold
                    // at most one entry.
                    if ((state_0 & 0b111110 & ((state_0 & 0b111110) - 1) /* is-single-active */) == 0) {
                        Number0Data numberCache_ = this.number0_cache;
                        Serializable0Data serializableCache_ = this.serializable0_cache;
                        if ((numberCache_ == null || numberCache_.next_ == null) && (serializableCache_ == null || serializableCache_.next_ == null)) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // The adopted AST may only be changed under its lock.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                // Preparing twice would prepend a second AOT entry, so a second call returns at
                // once.
                if ((state_0_ & 0b1) != 0) /* is-active aot */ {
                    return;
                }
                {
                    // Prepends one entry holding a dispatched library with a limit of 2. With this
                    // entry the serializable path works without first seeing a value.
                    Serializable0Data serializableNode_ = this.insert(new Serializable0Data(this.serializable0_cache));
                    SerializableLibrary serialize = serializableNode_.insert(SERIALIZABLE_LIBRARY_.createDispatched(2));
                    Objects.requireNonNull(serialize, "Specialization 'doSerializable(NFIType, Object, SerializableLibrary)' cache 'serialize' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    serializableNode_.serialize_ = serialize;
                    // Orders the store of serialize_ before the store that publishes the entry, so
                    // a thread reading serializable0_cache never sees an entry whose library is
                    // still null.
                    VarHandle.storeStoreFence();
                    this.serializable0_cache = serializableNode_;
                    // The nested library is prepared as well, so the whole subtree is ready for
                    // AOT.
                    if (serializableNode_.serialize_ instanceof GenerateAOT.Provider) {
                        assert NodeUtil.assertRecursion(serializableNode_.serialize_, 1);
                        ((GenerateAOT.Provider) serializableNode_.serialize_).prepareForAOT(language, root);
                    }
                }
                // Only doSerializable and doFail are marked. A number value in AOT-prepared code
                // finds no active bit and falls back to specialization.
                state_0_ |= 0b1000/* is-state_0 doSerializable cached */;
                state_0_ |= 0b100000/* is-state_0 doFail(NFIType, Object) */;
                state_0_ |= 0b1;// add aot
            }

            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0) /* is-not aot */ {
                    return;
                }
                // Clears every state bit, including specializations added after preparation. Only
                // the serializable list is dropped; the number list is kept.
                state_0_ = 0;
                serializable0_cache = null;
            }

            @GeneratedBy(SimpleTypeCachedState.ToFP128.class)
            @DenyReplace
            private static final class Number0Data extends Node {

                /**
                 * Entries form a singly linked list of children, newest first.
                 */
                @Child Number0Data next_;
                @Child InteropLibrary interop_;

                Number0Data(Number0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }

            @GeneratedBy(SimpleTypeCachedState.ToFP128.class)
            @DenyReplace
            private static final class Serializable0Data extends Node {

                @Child Serializable0Data next_;
                @Child SerializableLibrary serialize_;

                Serializable0Data(Serializable0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }

            private static final ToFP128NodeGen.Uncached UNCACHED = new ToFP128NodeGen.Uncached();

            @GeneratedBy(SimpleTypeCachedState.ToFP128.class)
            @DenyReplace
            private static final class Uncached extends ToFP128 {

                @Override
                @CompilerDirectives.TruffleBoundary
                Object execute(NFIType nfiType, Object value) throws UnsupportedTypeException {
                    // Uses the same order as the cached node, so numbers win over serializable
                    // values and doFail is last.
                    if ((INTEROP_LIBRARY_.getUncached(value).isNumber(value))) {
                        return doNumber(nfiType, value, INTEROP_LIBRARY_.getUncached(value));
                    } else if ((SERIALIZABLE_LIBRARY_.getUncached(value).isSerializable(value))) {
                        return doSerializable(nfiType, value, SERIALIZABLE_LIBRARY_.getUncached(value));
                    } else {
                        return doFail(nfiType, value);
                    }
                }

                @Override
                public com.oracle.truffle.api.nodes.NodeCost getCost() {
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
