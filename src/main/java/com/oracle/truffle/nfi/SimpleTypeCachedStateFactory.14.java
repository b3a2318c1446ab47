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
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(SimpleTypeCachedState.class)
final class SimpleTypeCachedStateFactory {

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(SimpleTypeCachedState.FromFP80.class)
    static final class FromFP80Factory implements NodeFactory<SimpleTypeCachedState.FromFP80> {

        private FromFP80Factory() {
        }

        @Override
        public Class<SimpleTypeCachedState.FromFP80> getNodeClass() {
            return SimpleTypeCachedState.FromFP80.class;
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
        public SimpleTypeCachedState.FromFP80 createNode(Object... arguments) {
            // Only the zero-argument signature listed by getNodeSignatures is accepted.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public SimpleTypeCachedState.FromFP80 getUncachedInstance() {
            return FromFP80NodeGen.UNCACHED;
        }

        private static final FromFP80Factory FROM_F_P80_FACTORY_INSTANCE = new FromFP80Factory();

        static NodeFactory<SimpleTypeCachedState.FromFP80> getInstance() {
            return FROM_F_P80_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SimpleTypeCachedState.FromFP80 create() {
            return new FromFP80NodeGen();
        }

        @NeverDefault
        public static SimpleTypeCachedState.FromFP80 getUncached() {
            return FromFP80NodeGen.UNCACHED;
        }

        @GeneratedBy(SimpleTypeCachedState.FromFP80.class)
        static final class FromFP80NodeGen extends SimpleTypeCachedState.FromFP80 implements GenerateAOT.Provider {

            private static final Uncached UNCACHED = new Uncached();

            @CompilerDirectives.CompilationFinal private int state_0_;

            static final InlineSupport.ReferenceField<FromFP80NodeGen.Buffer0Data> BUFFER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "buffer0_cache", FromFP80NodeGen.Buffer0Data.class);

            @Node.Child @InlineSupport.UnsafeAccessedField private FromFP80NodeGen.Buffer0Data buffer0_cache;

            private boolean fallbackGuard_(int state, NFIType type, Object value) {
                // doOther is the fallback, so it applies only where doBuffer's guard fails. Once
                // the uncached doBuffer variant (0b100) is active, execute has already tested that
                // guard before reaching doOther, so no second check is made here.
                if ((state & 0b100) == 0 /* is-active doBuffer(NFIType, Object, InteropLibrary) */  && INTEROP_LIBRARY_.getUncached().hasBufferElements(value) && !(INTEROP_LIBRARY_.getUncached().isNumber(value))) {
                    return false;
                }
                return true;
            }

            private FromFP80NodeGen() {
            }

            @Override
            Object execute(NFIType type, Object value) throws UnsupportedTypeException {
                int state = state_0_;
                // AOT preparation activates doOther without recording real profiles, so the first
                // interpreted call re-specializes from a cleared state.
                if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active aot */ ) {
                    return executeAndSpecialize(type, value);
                }
                // State bits: 0b1 marks AOT-prepared, 0b10 the cached doBuffer, 0b100 the uncached
                // doBuffer, and 0b1000 doOther.
                if (((state & 0b1110)) != 0 /* is-active doBuffer(NFIType, Object, InteropLibrary), doBuffer(NFIType, Object, InteropLibrary), doOther(NFIType, Object) */ ) {
                    if (((state & 0b10)) != 0 /* is-active doBuffer(NFIType, Object, InteropLibrary) */ ) {
                        FromFP80NodeGen.Buffer0Data s1_ = this.buffer0_cache;
                        if (s1_ != null) {
                            if (s1_.interop_.accepts(value) && s1_.interop_.hasBufferElements(value) && !(s1_.interop_.isNumber(value))) {
                                return doBuffer(type, value, s1_.interop_);
                            }
                        }
                    }
                    if (((state & 0b100)) != 0 /* is-active doBuffer(NFIType, Object, InteropLibrary) */ ) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interop = (INTEROP_LIBRARY_.getUncached());
                            if (interop.hasBufferElements(value) && !(interop.isNumber(value))) {
                                return buffer1Boundary(state, type, value);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    if (((state & 0b1000)) != 0 /* is-active doOther(NFIType, Object) */  && fallbackGuard_(state, type, value)) {
                        return doOther(type, value);
                    }
                }
                // Any value no active specialization accepts invalidates compiled code before the
                // state is rewritten.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(type, value);
            }

            /**
             * Kept behind a boundary so the uncached library's dispatch is not compiled into the
             * caller.
             */
            @CompilerDirectives.TruffleBoundary
            private Object buffer1Boundary(int state, NFIType type, Object value)
                            throws UnsupportedTypeException {
                InteropLibrary interop = (INTEROP_LIBRARY_.getUncached());
                return doBuffer(type, value, interop);
            }

            private Object executeAndSpecialize(NFIType type, Object value) {
                int state = state_0_;
                if (((state & 0b1)) != 0 /* is-active aot */ ) {
                    resetAOT_();
                    state = state_0_;
                }
                // The single cached library is tried only while the uncached doBuffer variant is
                // inactive. Once that variant replaces it, the cache is never rebuilt.
                if ((

                state & 0b100) == 0) {
                    while (true) {
                        int count1_ = 0;
                        {
                            FromFP80NodeGen.Buffer0Data s1_ = BUFFER0_CACHE_UPDATER.getVolatile(this);
                            FromFP80NodeGen.Buffer0Data s1_original_ = s1_;
                            if (s1_ != null) {
                                // A cached library that rejects this value counts as a miss. With
                                // a limit of one, a second receiver kind skips to the uncached
                                // variant.
                                if (!s1_.interop_.accepts(value) || !s1_.interop_.hasBufferElements(value) || s1_.interop_.isNumber(value)) {
                                    count1_++;
                                    s1_ = null;
                                }
                            }
                            if (s1_ == null && count1_ < 1) {
                                InteropLibrary interop = ((InteropLibrary) insert(INTEROP_LIBRARY_.create((value))));
                                if (interop.hasBufferElements(value) && !(interop.isNumber(value))) {
                                    s1_ = insert(new FromFP80NodeGen.Buffer0Data());
                                    // The cache initializer must never yield null. A null library
                                    // here fails immediately rather than leaving an empty cache.
                                    Objects.requireNonNull((InteropLibrary) s1_.insert((interop)), "Specialization 'doBuffer(NFIType, Object, InteropLibrary)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                    s1_.interop_ = interop;
                                    // Another thread may have installed or cleared the cache since
                                    // the volatile read. On a lost race the whole lookup restarts
                                    // with the new value.
                                    if (!BUFFER0_CACHE_UPDATER.compareAndSet(this, s1_original_, s1_)) {
                                        continue;
                                    }
                                    state = state | 0b10 /* add-active doBuffer(NFIType, Object, InteropLibrary) */ ;
                                    state_0_ = state;
                                }
                            }
                            if (s1_ != null) {
                                return doBuffer(type, value, s1_.interop_);
                            }
                            break;
                        }
                    }
                }
                {
                    InteropLibrary interop = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    // Uncached library calls take their location from the encapsulating node. It
                    // is set to this node and always restored in the finally block, even if a
                    // message throws.
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop = ((InteropLibrary) (INTEROP_LIBRARY_.getUncached()));
                        if (interop.hasBufferElements(value) && !(interop.isNumber(value))) {
                            // The uncached variant replaces the cached one. The cache is dropped
                            // and bit 0b10 is cleared, which keeps both from being active
                            // together.
                            this.buffer0_cache = null;
                            state = (state & 0xfffffffd /* remove-active doBuffer(NFIType, Object, InteropLibrary) */ ) | 0b100 /* add-active doBuffer(NFIType, Object, InteropLibrary) */ ;
                            state_0_ = state;
                            return doBuffer(type, value, interop);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                {
                    // Reached only when no doBuffer variant matched, so doOther is taken here
                    // without a guard.
                    state = state | 0b1000 /* add-active doOther(NFIType, Object) */ ;
                    state_0_ = state;
                    return doOther(type, value);
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_0_;
                if (((state & 0b1110)) == 0 /* has-not-been doBuffer(NFIType, Object, InteropLibrary), doBuffer(NFIType, Object, InteropLibrary), doOther(NFIType, Object) */ ) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) is zero only when at most one bit is set. For example, 0b1000
                    // gives MONOMORPHIC, while 0b1010 & 0b1001 = 0b1000 is nonzero and gives
                    // POLYMORPHIC.
                    if (((state & 0b1110) & ((state & 0b1110) - 1)) == 0 /* only-active doBuffer(NFIType, Object, InteropLibrary), doBuffer(NFIType, Object, InteropLibrary), doOther(NFIType, Object) */ ) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // Adoptable nodes may be rewritten only under the AST lock while AOT preparation
                // runs.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                if (((state_0_ & 0b1)) != 0 /* is-active aot */ ) {
                    return;
                }
                // Only doOther is pre-activated, since doBuffer needs a receiver-specific library
                // that does not exist ahead of time.
                state_0_ = (state_0_) | 0b1000 /* add-active doOther(NFIType, Object) */ ;
                {
                    int s1_ = state_0_;
                    s1_ = s1_ | 0b1 /* add-active aot */ ;
                    state_0_ = s1_;
                }
            }

            private void resetAOT_() {
                int s1_ = state_0_;
                // Clears every bit, including any specialization activated during preparation, so
                // execution rebuilds state from real values.
                if (((s1_ & 0b1)) == 0 /* is-not-active aot */ ) {
                    return;
                }
                state_0_ = 0;
            }

            @GeneratedBy(SimpleTypeCachedState.FromFP80.class)
            @DenyReplace
            private static final class Buffer0Data extends Node {

                @Node.Child InteropLibrary interop_;

                Buffer0Data() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }

            @GeneratedBy(SimpleTypeCachedState.FromFP80.class)
            @DenyReplace
            private static final class Uncached extends SimpleTypeCachedState.FromFP80 {

                /**
                 * Used when no node tree exists. Each call resolves an uncached library for the
                 * value, so nothing is cached and the cost is always MEGAMORPHIC.
                 */
                @CompilerDirectives.TruffleBoundary
                @Override
                Object execute(NFIType type, Object value) throws UnsupportedTypeException {
                    if (INTEROP_LIBRARY_.getUncached(value).hasBufferElements(value) && !(INTEROP_LIBRARY_.getUncached(value).isNumber(value))) {
                        return doBuffer(type, value, INTEROP_LIBRARY_.getUncached(value));
                    }
                    return doOther(type, value);
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.MEGAMORPHIC;
                }

                @Override
                public boolean isAdoptable() {
                    // Shared as a single static instance, so it must never be adopted into a tree.
                    return false;
                }

            }
        }
    }
}
