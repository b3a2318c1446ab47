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

    @GeneratedBy(SimpleTypeCachedState.FromFP128.class)
    static final class FromFP128Factory implements NodeFactory<SimpleTypeCachedState.FromFP128> {
        private FromFP128Factory() {}

        public Class<SimpleTypeCachedState.FromFP128> getNodeClass() {
            return SimpleTypeCachedState.FromFP128.class;
        }

        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(Node.class, Node.class);
        }

        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList());
        }

        @Override
        public SimpleTypeCachedState.FromFP128 createNode(Object... arguments) {
            // Only the zero-argument creation signature is supported. Any argument throws.
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public SimpleTypeCachedState.FromFP128 getUncachedInstance() {
            return FromFP128NodeGen.UNCACHED;
        }

        private static final FromFP128Factory FROM_F_P128_FACTORY_INSTANCE = new FromFP128Factory();

        static NodeFactory<SimpleTypeCachedState.FromFP128> getInstance() {
            return FROM_F_P128_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SimpleTypeCachedState.FromFP128 create() {
            return new FromFP128NodeGen();
        }

        @NeverDefault
        public static SimpleTypeCachedState.FromFP128 getUncached() {
            return FromFP128NodeGen.UNCACHED;
        }

        @GeneratedBy(SimpleTypeCachedState.FromFP128.class)
        static final class FromFP128NodeGen extends SimpleTypeCachedState.FromFP128 implements GenerateAOT.Provider {
            static final InlineSupport.ReferenceField<Buffer0Data> BUFFER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "buffer0_cache", Buffer0Data.class);
            private static final Uncached UNCACHED = new Uncached();
            /*
             * bit 0: prepared for AOT; bit 1: cached doBuffer; bit 2: uncached doBuffer;
             * bit 3: doOther
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @SuppressWarnings("unused")
            @InlineSupport.UnsafeAccessedField @Node.Child private Buffer0Data buffer0_cache;

            private FromFP128NodeGen() {
            }

            private boolean fallbackGuard_(int state, NFIType type, Object value) {
                // With bit 2 active, execute has already run the uncached buffer check and it
                // failed, so the value is known not to be a non-number buffer. Without bit 2, the
                // check is repeated here so that buffers never reach doOther.
                if ((state & 0b100) == 0 /* is-not uncached doBuffer */ ) {
                    if (INTEROP_LIBRARY_.getUncached().hasBufferElements(value)) {
                        if (!INTEROP_LIBRARY_.getUncached().isNumber(value)) {
                            return false;
                        }
                    }
                }
                return true;
            }

            @Override
            Object execute(NFIType type, Object value) throws UnsupportedTypeException {
                int state = this.state_0_;
                // An interpreter call while the AOT bit is set goes through executeAndSpecialize,
                // which clears the AOT-prepared state so real specialization starts from zero.
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                    return executeAndSpecialize(type, value);
                }
                if ((state & 0b1110) != 0 /* is-active doBuffer(NFIType, Object, InteropLibrary) || doBuffer(NFIType, Object, InteropLibraryAndLink(INTEROP_LIBRARY_->InteropLibrary)) || doOther(NFIType, Object) */) {
                    if ((state & 0b10) != 0 /* is-active doBuffer(NFIType, Object, InteropLibrary) */) {
                        Buffer0Data s1_ = this.buffer0_cache;
                        if (s1_ != null) {
                            // accepts is checked first because the cached library is only valid
                            // for receivers it accepts.
                            if ((s1_.interop_.accepts(value)) && (s1_.interop_.hasBufferElements(value)) && (!s1_.interop_.isNumber(value))) {
                                return doBuffer(type, value, s1_.interop_);
                            }
                        }
                    }
                    if ((state & 0b100) != 0 /* is-active doBuffer(NFIType, Object, InteropLibraryAndLink(INTEROP_LIBRARY_->InteropLibrary)) */) {
                        // The encapsulating node is set to this node while the uncached library
                        // runs and is restored in finally, even when an exception is thrown.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            if (INTEROP_LIBRARY_.getUncached().hasBufferElements(value) && !INTEROP_LIBRARY_.getUncached().isNumber(value)) {
                                return buffer1Boundary(state, type, value);
                            }
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-active doOther(NFIType, Object) */ && fallbackGuard_(state, type, value)) {
                        return doOther(type, value);
                    }
                }
                // Adding a specialization changes compilation-final state, so compiled code is
                // invalidated before respecializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(type, value);
            }

            /**
             * The uncached library call sits behind a boundary so compiled code does not inline
             * it.
             */
            @CompilerDirectives.TruffleBoundary
            private Object buffer1Boundary(int state, NFIType type, Object value) throws UnsupportedTypeException {
                InteropLibrary interop = INTEROP_LIBRARY_.getUncached();
                return doBuffer(type, value, interop);
            }

            private Object executeAndSpecialize(NFIType type, Object value) {
                int state = this.state_0_;
                if ((state & 0b1) != 0 /* prepared for AOT */) {
                    resetAOT_();
                    state = this.state_0_;
                }
                // Once the uncached doBuffer (bit 2) is active, the cached variant is never tried
                // again; bit 2 supersedes bit 1.
                if ((state & 0b100) == 0 /* is-not doBuffer(NFIType, Object, InteropLibraryAndLink(INTEROP_LIBRARY_->InteropLibrary)) */) {
                    // The loop only repeats when the compareAndSet below loses a race; it then
                    // rereads buffer0_cache and decides again.
                    while (true) {
                        int bufferCache_len = 0;
                        Buffer0Data s1_ = BUFFER0_CACHE_UPDATER.getVolatile(this);
                        Buffer0Data p0_ = s1_;
                        if (s1_ != null) {
                            // An existing entry that does not accept this value counts toward the
                            // limit of one entry, so no second entry is made and control falls
                            // through to the uncached variant.
                            if (!((s1_.interop_.accepts(value)) && (s1_.interop_.hasBufferElements(value)) && (!s1_.interop_.isNumber(value)))) {
                                s1_ = null;
                                bufferCache_len++;
                            }
                        }
                        if (s1_ == null) {
                            if (bufferCache_len < 1) {
                                // The library is created for this value and adopted before the
                                // guard is checked; if the guard fails it is simply dropped.
                                InteropLibrary interop = this.insert(INTEROP_LIBRARY_.create(value));
                                if ((interop.hasBufferElements(value)) && (!interop.isNumber(value))) {
                                    s1_ = this.insert(new Buffer0Data());
                                    // The inserted library is checked for null because this cache
                                    // must never hold a null value.
                                    Objects.requireNonNull(s1_
                                                    .insert(interop), "Specialization 'doBuffer(NFIType, Object, InteropLibrary)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                    s1_.interop_ = interop;
                                    // This fails if another thread replaced buffer0_cache since
                                    // p0_ was read, so the state bit is only set after the entry
                                    // is published.
                                    if (!BUFFER0_CACHE_UPDATER.compareAndSet(this, p0_, s1_)) {
                                        // Retry
                                        continue;
                                    }
                                    state = state | 0b10 /* add-active doBuffer(NFIType, Object, InteropLibrary) */;
                                    this.state_0_ = state;
                                }
                            }
                        }
                        if (s1_ != null) {
                            return doBuffer(type, value, s1_.interop_);
                        }
                        break;
                    }
                }
                InteropLibrary interop = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    interop = INTEROP_LIBRARY_.getUncached();
                    if ((interop.hasBufferElements(value)) && (!interop.isNumber(value))) {
                        // Moving to the uncached variant drops the single cached entry and swaps
                        // bit 1 for bit 2, so at most one doBuffer variant is active.
                        this.buffer0_cache = null;
                        // The mask 0xfffffffd clears only bit 1 (value 0b10) and keeps every other
                        // bit.
                        state = state & 0xfffffffd /* remove-active doBuffer(NFIType, Object, InteropLibrary) */;
                        state = state | 0b100 /* add-active doBuffer(NFIType, Object, InteropLibraryAndLink(INTEROP_LIBRARY_->InteropLibrary)) */;
                        this.state_0_ = state;
                        return doBuffer(type, value, interop);
                    }
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
                state = state | 0b1000 /* add-active doOther(NFIType, Object) */;
                this.state_0_ = state;
                return doOther(type, value);
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_0_;
                if ((state & 0b1110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) is zero only when exactly one bit is set. For example, 0b1010 &
                    // 0b1001 = 0b1000, which is nonzero, so that state is polymorphic.
                    if (((state & 0b1110) & ((state & 0b1110) - 1)) == 0 /* is-single-active */) {
                        return NodeCost.MONOMORPHIC;
                    } else {
                        return NodeCost.POLYMORPHIC;
                    }
                }
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // The assertion is skipped for nodes that cannot be adopted. Otherwise the AST
                // lock must be held by this thread.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                // Preparing a second time does nothing.
                if ((this.state_0_ & 0b1) != 0) {
                    return;
                }
                // Only doOther is pre-activated, because the cached doBuffer needs a concrete
                // value to create its library.
                this.state_0_ = this.state_0_ | 0b1000 /* add-active doOther(NFIType, Object) */;
                this.state_0_ = this.state_0_ | 0b1 /* mark as prepared for AOT */;
            }

            private void resetAOT_() {
                int state = this.state_0_;
                if ((state & 0b1) == 0) {
                    return;
                }
                this.state_0_ = 0;
            }

            @GeneratedBy(SimpleTypeCachedState.FromFP128.class)
            @DenyReplace
            private static final class Buffer0Data extends Node {
                @SuppressWarnings("unused")
                @Node.Child InteropLibrary interop_;

                Buffer0Data() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }

            @GeneratedBy(SimpleTypeCachedState.FromFP128.class)
            @DenyReplace
            private static final class Uncached extends SimpleTypeCachedState.FromFP128 {
                @CompilerDirectives.TruffleBoundary
                @Override
                Object execute(NFIType type, Object value) throws UnsupportedTypeException {
                    // Each call fetches a fresh uncached library for the value, and the method
                    // never caches any state.
                    if (INTEROP_LIBRARY_.getUncached(value).hasBufferElements(value) && !INTEROP_LIBRARY_.getUncached(value).isNumber(value)) {
                        return doBuffer(type, value, INTEROP_LIBRARY_.getUncached(value));
                    } else {
                        return doOther(type, value);
                    }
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
