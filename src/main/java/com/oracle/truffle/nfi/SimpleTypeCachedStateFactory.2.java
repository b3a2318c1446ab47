package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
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

    /**
     * The library factory is resolved once and shared by all cached and uncached paths.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(SimpleTypeCachedState.NullableToNative.class)
    @SuppressWarnings("javadoc")
    static final class NullableToNativeFactory implements NodeFactory<SimpleTypeCachedState.NullableToNative> {

        private static final NullableToNativeFactory NULLABLE_TO_NATIVE_FACTORY_INSTANCE = new NullableToNativeFactory();

        private NullableToNativeFactory() {
        }

        @Override
        public Class<SimpleTypeCachedState.NullableToNative> getNodeClass() {
            return SimpleTypeCachedState.NullableToNative.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The two entries match the two values passed to execute.
            return Arrays.asList(Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(//
                            Arrays.asList());
        }

        @Override
        public SimpleTypeCachedState.NullableToNative createNode(Object... arguments) {
            // Only the no-argument form is accepted; any other argument count is rejected.
            switch (arguments.length) {
                case 0:
                    return new SimpleTypeCachedStateFactory.NullableToNativeFactory.NullableToNativeNodeGen();
                default:
                    throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public SimpleTypeCachedState.NullableToNative getUncachedInstance() {
            return NullableToNativeNodeGen.UNCACHED;
        }

        static NodeFactory<SimpleTypeCachedState.NullableToNative> getInstance() {
            return NULLABLE_TO_NATIVE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SimpleTypeCachedState.NullableToNative create() {
            return new NullableToNativeNodeGen();
        }

        @NeverDefault
        public static SimpleTypeCachedState.NullableToNative getUncached() {
            return NullableToNativeNodeGen.UNCACHED;
        }

        @GeneratedBy(SimpleTypeCachedState.NullableToNative.class)
        static final class NullableToNativeNodeGen extends SimpleTypeCachedState.NullableToNative implements GenerateAOT.Provider {

            /**
             * These updaters give the volatile read and the compare-and-set used on the cache
             * heads. The head fields therefore carry the unsafe-access marker.
             */
            static final InlineSupport.ReferenceField<Null0Data> NULL0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "null0_cache", Null0Data.class);
            static final InlineSupport.ReferenceField<Object0Data> OBJECT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "object0_cache", Object0Data.class);

            private static final SimpleTypeCachedStateFactory.NullableToNativeFactory.NullableToNativeNodeGen.Uncached UNCACHED = new Uncached();

            // bit 0: prepared for AOT; bits 1-4: cached doNull, uncached doNull, cached doObject, uncached doObject
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private SimpleTypeCachedStateFactory.NullableToNativeFactory.NullableToNativeNodeGen.Null0Data null0_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private SimpleTypeCachedStateFactory.NullableToNativeFactory.NullableToNativeNodeGen.Object0Data object0_cache;

            private NullableToNativeNodeGen() {
            }

            /**
             * The unrolled loops stay bounded because each chain is capped at 3 entries by
             * executeAndSpecialize.
             */
            @Override
            @ExplodeLoop
            Object execute(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                int state_0 = state_0_;
                // A node marked prepared for AOT takes its first interpreted call through
                // specialization, which clears the AOT state before any cache is used.
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                    return executeAndSpecialize(arg0Value, arg1Value);
                }
                // If no specialization bit is set, nothing has been specialized yet, so execution
                // goes straight to the slow path below.
                if ((state_0 & 0b11110) != 0) {
                    if ((state_0 & 0b10) != 0) {
                        Null0Data s0_ = this.null0_cache;
                        // The first entry whose library accepts the value and reports it null
                        // wins. An accepting library that reports non-null does not end the
                        // search; the walk moves on to the next entry.
                        while (s0_ != null) {
                            if (s0_.interop_.accepts(arg1Value)) {
                                if (!s0_.interop_.isNull(arg1Value)) {
                                    s0_ = s0_.next_;
                                    continue;
                                }
                                return doNull(arg0Value, arg1Value, s0_.interop_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // The uncached library is entered with this node set as the encapsulating
                    // node, and the previous node is restored in finally even if isNull throws.
                    if ((state_0 & 0b100) != 0) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interop__ = SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.getUncached();
                            if (interop__.isNull(arg1Value)) {
                                return null1Boundary(state_0, arg0Value, arg1Value);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    // doNull is tried before doObject. Their isNull guards are complementary, so
                    // at most one of them can match a given value.
                    if ((state_0 & 0b1000) != 0) {
                        for (Object0Data s2_ = this.object0_cache; s2_ != null; s2_ = s2_.next_) {
                            if (s2_.interop_.accepts(arg1Value)) {
                                if (s2_.interop_.isNull(arg1Value)) {
                                    continue;
                                }
                                return doObject(arg0Value, arg1Value, s2_.interop_);
                            }
                        }
                    }
                    if ((state_0 & 0b10000) != 0) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interop__1 = SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.getUncached();
                            if (!interop__1.isNull(arg1Value)) {
                                return object1Boundary(state_0, arg0Value, arg1Value);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // No active specialization accepted the value. Compiled code is invalidated so the
                // new state is picked up on the next compilation.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * This keeps the uncached library lookup and the doNull call out of compiled code. The
             * state_0 parameter is not read here.
             */
            @CompilerDirectives.TruffleBoundary
            private Object null1Boundary(int state_0, NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                InteropLibrary interop__ = SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.getUncached();
                return doNull(arg0Value, arg1Value, interop__);
            }

            @CompilerDirectives.TruffleBoundary
            private Object object1Boundary(int state_0, NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                InteropLibrary interop__1 = SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.getUncached();
                return doObject(arg0Value, arg1Value, interop__1);
            }

            private Object executeAndSpecialize(NFIType arg0Value, Object arg1Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                // Cached doNull entries are searched or added only while the uncached doNull path
                // is inactive.
                if ((state_0 & 0b100) == 0) {
                    label_loop:
                    while (true) {
                        int count0_ = 0;
                        Null0Data s0_ = NULL0_CACHE_UPDATER.getVolatile(this);
                        Null0Data s0_original = s0_;
                        s0_loop:
                        while (s0_ != null) {
                            if (s0_.interop_.accepts(arg1Value) && s0_.interop_.isNull(arg1Value)) {
                                break s0_loop;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null) {
                            {
                                // insert adopts the new library under this node before it is moved
                                // into the cache entry. If the guard fails, it is never stored.
                                InteropLibrary interop__ = this.insert((((LibraryFactory<InteropLibrary>) (INTEROP_LIBRARY_)).create(arg1Value)));
                                // count0_ is the number of entries already scanned, so at most 3
                                // cached doNull libraries are ever linked. For a fourth receiver
                                // the limit check fails and control falls through to the uncached
                                // doNull path below.
                                if (interop__.isNull(arg1Value) && count0_ < (3)) {
                                    s0_ = this.insert(new Null0Data(s0_original));
                                    // insert returns its argument, so this only rejects a null
                                    // library from create.
                                    Objects.requireNonNull(s0_.insert((interop__)), "Specialization 'doNull(NFIType, Object, InteropLibrary)' cache 'interop' returned a 'null' default value. "//
                                                    + "The cache initializer must never return a default value for this cache. "//
                                                    + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                    s0_.interop_ = interop__;
                                    // Entries are only ever prepended, so the CAS succeeds only if
                                    // no other thread changed the head since the volatile read. On
                                    // failure the whole scan restarts, so the count and the
                                    // duplicate check see the new chain.
                                    if (!NULL0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue label_loop;
                                    }
                                    state_0 = state_0 | 0b10;
                                    state_0_ = state_0;
                                }
                            }
                        }
                        if (s0_ != null) {
                            return doNull(arg0Value, arg1Value, s0_.interop_);
                        } else {
                            break;
                        }
                    }
                }
                // The uncached doNull path replaces the cached one. The chain is dropped, bit 1 is
                // cleared and bit 2 is set (0b00010 becomes 0b00100). Because bit 2 is now set,
                // the cached branch above is skipped on every later specialization.
                InteropLibrary interop__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    interop__ = SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.getUncached();
                    if (interop__.isNull(arg1Value)) {
                        this.null0_cache = null;
                        state_0 = (state_0 & ~(0b10));
                        state_0 = state_0 | 0b100;
                        state_0_ = state_0;
                        return doNull(arg0Value, arg1Value, interop__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                // doObject follows the same rules as doNull, with the guard inverted. Once bit 4
                // is set, no new Object0Data entries are added.
                if ((state_0 & 0b10000) == 0) {
                    label_loop:
                    while (true) {
                        int count2_ = 0;
                        Object0Data s2_ = OBJECT0_CACHE_UPDATER.getVolatile(this);
                        Object0Data s2_original = s2_;
                        s2_loop:
                        while (s2_ != null) {
                            if (s2_.interop_.accepts(arg1Value) && !s2_.interop_.isNull(arg1Value)) {
                                break s2_loop;
                            }
                            s2_ = s2_.next_;
                            count2_++;
                        }
                        if (s2_ == null) {
                            {
                                InteropLibrary interop__1 = this.insert((((LibraryFactory<InteropLibrary>) (INTEROP_LIBRARY_)).create(arg1Value)));
                                if (!interop__1.isNull(arg1Value) && count2_ < (3)) {
                                    s2_ = this.insert(new Object0Data(s2_original));
                                    Objects.requireNonNull(s2_.insert((interop__1)), "Specialization 'doObject(NFIType, Object, InteropLibrary)' cache 'interop' returned a 'null' default value. "//
                                                    + "The cache initializer must never return a default value for this cache. "//
                                                    + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                    s2_.interop_ = interop__1;
                                    if (!OBJECT0_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                        continue label_loop;
                                    }
                                    state_0 = state_0 | 0b1000;
                                    state_0_ = state_0;
                                }
                            }
                        }
                        if (s2_ != null) {
                            return doObject(arg0Value, arg1Value, s2_.interop_);
                        } else {
                            break;
                        }
                    }
                }
                InteropLibrary interop__1 = null;
                EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                Node prev_1 = encapsulating_1.set(this);
                try {
                    interop__1 = SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.getUncached();
                    if (!interop__1.isNull(arg1Value)) {
                        this.object0_cache = null;
                        state_0 = (state_0 & ~(0b1000));
                        state_0 = state_0 | 0b10000;
                        state_0_ = state_0;
                        return doObject(arg0Value, arg1Value, interop__1);
                    }
                } finally {
                    encapsulating_1.set(prev_1);
                }
                // This is reached only if neither isNull check above accepted the value.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{arg0Value, arg1Value});
            }

            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b11110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state_0 & 0b11110) & ((state_0 & 0b11110) - 1)) == 0) {
                    Null0Data s0_ = this.null0_cache;
                    Object0Data s2_ = this.object0_cache;
                    if ((s0_ == null || s0_.next_ == null) && (s2_ == null || s2_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // For an adoptable node, the AST lock must already be held. Preparing only sets
                // bit 0; calling it a second time returns without change.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                if ((state_0_ & 0b1) != 0) {
                    return;
                }
                int state_0 = state_0_;
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return;
            }

            /**
             * This zeroes every bit, specialization bits included, not just the AOT bit. The cache
             * chains stay linked to the node.
             */
            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0) {
                    return;
                }
                state_0_ = 0;
                return;
            }

            @GeneratedBy(SimpleTypeCachedState.NullableToNative.class)
            @DenyReplace
            private static final class Null0Data extends Node {

                @Node.Child Null0Data next_;
                @Node.Child InteropLibrary interop_;

                Null0Data(Null0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * NONE keeps chain links from counting toward the node's reported cost.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }
            @GeneratedBy(SimpleTypeCachedState.NullableToNative.class)
            @DenyReplace
            private static final class Object0Data extends Node {

                @Node.Child Object0Data next_;
                @Node.Child InteropLibrary interop_;

                Object0Data(Object0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }
            @GeneratedBy(SimpleTypeCachedState.NullableToNative.class)
            @DenyReplace
            private static final class Uncached extends SimpleTypeCachedState.NullableToNative {

                @Override
                @CompilerDirectives.TruffleBoundary
                Object execute(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                    // The same null test picks doNull or doObject as on the cached path.
                    if ((SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.getUncached(arg1Value)).isNull(arg1Value)) {
                        {
                            InteropLibrary interop__ = (SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.getUncached(arg1Value));
                            return doNull(arg0Value, arg1Value, interop__);
                        }
                    }
                    if (!(SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.getUncached(arg1Value)).isNull(arg1Value)) {
                        {
                            InteropLibrary interop__1 = (SimpleTypeCachedStateFactory.INTEROP_LIBRARY_.getUncached(arg1Value));
                            return doObject(arg0Value, arg1Value, interop__1);
                        }
                    }
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{arg0Value, arg1Value});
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
