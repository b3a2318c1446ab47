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
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.nfi.SimpleTypeCachedState.ToFP128;
import com.oracle.truffle.nfi.api.SerializableLibrary;
import com.oracle.truffle.nfi.backend.spi.BackendNativePointerLibrary;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Groups one NodeFactory per SimpleTypeCachedState conversion node; each factory hands out a new
 * cached node from create and one shared uncached node from getUncached.
 */
@GeneratedBy(SimpleTypeCachedState.class)
final class SimpleTypeCachedStateFactory {

    /**
     * Library factories are resolved once when the class initializes and then reused.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    private static final LibraryFactory<BackendNativePointerLibrary> BACKEND_NATIVE_POINTER_LIBRARY_ = LibraryFactory.resolve(BackendNativePointerLibrary.class);
    private static final LibraryFactory<SerializableLibrary> SERIALIZABLE_LIBRARY_ = LibraryFactory.resolve(SerializableLibrary.class);

    @GeneratedBy(SimpleTypeCachedState.NopConvert.class)
    static final class NopConvertFactory implements NodeFactory<SimpleTypeCachedState.NopConvert> {

        private NopConvertFactory() {
        }

        @Override
        public Class<SimpleTypeCachedState.NopConvert> getNodeClass() {
            return SimpleTypeCachedState.NopConvert.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One Node.class entry per execute parameter, here the NFIType and the Object value,
            // so the list has length two.
            return Arrays.<Class<? extends Node>> asList(Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>> asList());
        }

        @Override
        public SimpleTypeCachedState.NopConvert createNode(Object... arguments) {
            // Only the zero-argument signature exists, matching the single empty list in
            // getNodeSignatures; any arguments passed here throw IllegalArgumentException.
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public SimpleTypeCachedState.NopConvert getUncachedInstance() {
            return NopConvertNodeGen.UNCACHED;
        }

        /**
         * Single shared factory; the private constructor keeps this the only instance.
         */
        private static final NopConvertFactory NOP_CONVERT_FACTORY_INSTANCE = new NopConvertFactory();

        static NodeFactory<SimpleTypeCachedState.NopConvert> getInstance() {
            return NOP_CONVERT_FACTORY_INSTANCE;
        }

        /**
         * NeverDefault lets DSL callers cache the result without a default-value check; this
         * method always allocates a new node.
         */
        @NeverDefault
        public static SimpleTypeCachedState.NopConvert create() {
            return new NopConvertNodeGen();
        }

        /**
         * Returns the shared uncached singleton, never a fresh node, so identity is the same on
         * every call.
         */
        @NeverDefault
        public static SimpleTypeCachedState.NopConvert getUncached() {
            return NopConvertNodeGen.UNCACHED;
        }

        @GeneratedBy(SimpleTypeCachedState.NopConvert.class)
        static final class NopConvertNodeGen extends SimpleTypeCachedState.NopConvert implements GenerateAOT.Provider {

            @Override
            Object execute(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                return doConvert(arg0Value, arg1Value);
            }

            @Override
            public NodeCost getCost() {
                // A single specialization with no cached state, so the cached node never changes
                // shape and always reports MONOMORPHIC.
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(SimpleTypeCachedState.NopConvert.class)
            @DenyReplace
            private static final class Uncached extends SimpleTypeCachedState.NopConvert {

                /**
                 * The uncached node is one shared instance, so its execute is kept out of partial
                 * evaluation by the boundary instead of being inlined into callers.
                 */
                @CompilerDirectives.TruffleBoundary
                @Override
                Object execute(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                    return doConvert(arg0Value, arg1Value);
                }

                @Override
                public NodeCost getCost() {
                    // The uncached variant handles every input through the same path and reports
                    // MEGAMORPHIC.
                    return NodeCost.MEGAMORPHIC;
                }

                /**
                 * The shared uncached instance must never get a parent, because one object serves
                 * every caller; DenyReplace likewise keeps it from being replaced in a tree.
                 */
                @Override
                public boolean isAdoptable() {
                    return false;
                }

            }

            /**
             * Created once per class load and shared by all uncached uses.
             */
            private static final Uncached UNCACHED = new Uncached();

            private NopConvertNodeGen() {
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // Adoptable nodes may only be prepared for AOT while the AST lock is held; the
                // cast assumes getLock returns a ReentrantLock. The check is skipped for nodes
                // that report isAdoptable false, and has effect only with assertions enabled.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            }

        }

    }

    /**
     * Same structure as NopConvertFactory: zero-argument creation only, one cached node type and
     * one shared uncached instance.
     */
    @GeneratedBy(SimpleTypeCachedState.Nothing.class)
    static final class NothingFactory implements NodeFactory<SimpleTypeCachedState.Nothing> {

        private NothingFactory() {
        }

        @Override
        public Class<SimpleTypeCachedState.Nothing> getNodeClass() {
            return SimpleTypeCachedState.Nothing.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>> asList(Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>> asList());
        }

        @Override
        public SimpleTypeCachedState.Nothing createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public SimpleTypeCachedState.Nothing getUncachedInstance() {
            return NothingNodeGen.UNCACHED;
        }

        private static final NothingFactory NOTHING_FACTORY_INSTANCE = new NothingFactory();

        static NodeFactory<SimpleTypeCachedState.Nothing> getInstance() {
            return NOTHING_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SimpleTypeCachedState.Nothing create() {
            return new NothingNodeGen();
        }

        @NeverDefault
        public static SimpleTypeCachedState.Nothing getUncached() {
            return NothingNodeGen.UNCACHED;
        }

        @GeneratedBy(SimpleTypeCachedState.Nothing.class)
        static final class NothingNodeGen extends SimpleTypeCachedState.Nothing implements GenerateAOT.Provider {

            @Override
            Object execute(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                return doConvert(arg0Value, arg1Value);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(SimpleTypeCachedState.Nothing.class)
            @DenyReplace
            private static final class Uncached extends SimpleTypeCachedState.Nothing {

                @CompilerDirectives.TruffleBoundary
                @Override
                Object execute(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                    return doConvert(arg0Value, arg1Value);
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

            private static final Uncached UNCACHED = new Uncached();

            private NothingNodeGen() {
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // Same lock rule as for the other conversion nodes: adoptable nodes need the AST
                // lock held while being prepared.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            }

        }

    }

    /**
     * Same structure as NopConvertFactory, with zero-argument creation only and a single shared
     * uncached instance.
     */
    @GeneratedBy(SimpleTypeCachedState.Injected.class)
    static final class InjectedFactory implements NodeFactory<SimpleTypeCachedState.Injected> {

        private InjectedFactory() {
        }

        @Override
        public Class<SimpleTypeCachedState.Injected> getNodeClass() {
            return SimpleTypeCachedState.Injected.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>> asList(Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>> asList());
        }

        @Override
        public SimpleTypeCachedState.Injected createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public SimpleTypeCachedState.Injected getUncachedInstance() {
            return InjectedNodeGen.UNCACHED;
        }

        private static final InjectedFactory INJECTED_FACTORY_INSTANCE = new InjectedFactory();

        static NodeFactory<SimpleTypeCachedState.Injected> getInstance() {
            return INJECTED_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SimpleTypeCachedState.Injected create() {
            return new InjectedNodeGen();
        }

        @NeverDefault
        public static SimpleTypeCachedState.Injected getUncached() {
            return InjectedNodeGen.UNCACHED;
        }

        @GeneratedBy(SimpleTypeCachedState.Injected.class)
        static final class InjectedNodeGen extends SimpleTypeCachedState.Injected implements GenerateAOT.Provider {

            @Override
            Object execute(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                return doConvert(arg0Value, arg1Value);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(SimpleTypeCachedState.Injected.class)
            @DenyReplace
            private static final class Uncached extends SimpleTypeCachedState.Injected {

                @CompilerDirectives.TruffleBoundary
                @Override
                Object execute(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                    return doConvert(arg0Value, arg1Value);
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

            private static final Uncached UNCACHED = new Uncached();

            private InjectedNodeGen() {
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // The assertion only covers adoptable nodes; the shared uncached instance is never
                // adopted.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            }

        }

    }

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
                                InteropLibrary interop__ = this.insert(INTEROP_LIBRARY_.create(arg1Value));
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
                                InteropLibrary interop__1 = this.insert(INTEROP_LIBRARY_.create(arg1Value));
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

    @GeneratedBy(SimpleTypeCachedState.PointerFromNative.class)
    static final class PointerFromNativeFactory implements NodeFactory<SimpleTypeCachedState.PointerFromNative> {

        private PointerFromNativeFactory() {
        }

        @Override
        public Class<SimpleTypeCachedState.PointerFromNative> getNodeClass() {
            return SimpleTypeCachedState.PointerFromNative.class;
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
        public SimpleTypeCachedState.PointerFromNative createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public SimpleTypeCachedState.PointerFromNative getUncachedInstance() {
            return PointerFromNativeNodeGen.UNCACHED;
        }

        private static final PointerFromNativeFactory POINTER_FROM_NATIVE_FACTORY_INSTANCE = new PointerFromNativeFactory();

        static NodeFactory<SimpleTypeCachedState.PointerFromNative> getInstance() {
            return POINTER_FROM_NATIVE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SimpleTypeCachedState.PointerFromNative create() {
            return new PointerFromNativeNodeGen();
        }

        @NeverDefault
        public static SimpleTypeCachedState.PointerFromNative getUncached() {
            return PointerFromNativeNodeGen.UNCACHED;
        }

        @GeneratedBy(SimpleTypeCachedState.PointerFromNative.class)
        static final class PointerFromNativeNodeGen extends SimpleTypeCachedState.PointerFromNative implements GenerateAOT.Provider {

            @GeneratedBy(SimpleTypeCachedState.PointerFromNative.class)
            @DenyReplace
            private static final class Uncached extends SimpleTypeCachedState.PointerFromNative {

                /**
                 * The boundary keeps the uncached library dispatch out of compiled code.
                 */
                @Override
                @CompilerDirectives.TruffleBoundary
                Object execute(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                    if (arg1Value == null) {
                        return doNull(arg0Value, arg1Value);
                    }
                    if (arg1Value instanceof Long) {
                        long arg1Value_ = (long) arg1Value;
                        return doLong(arg0Value, arg1Value_);
                    }
                    if (arg1Value != null) {
                        return doObject(arg0Value, arg1Value, BACKEND_NATIVE_POINTER_LIBRARY_.getUncached(), ConditionProfile.getUncached());
                    }
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.MEGAMORPHIC;
                }

                /**
                 * Not adoptable, so the one instance can be used in many trees at once.
                 */
                @Override
                public boolean isAdoptable() {
                    return false;
                }
            }

            private static final Uncached UNCACHED = new Uncached();

            /**
             * Bit 0b1 marks AOT preparation; 0b10, 0b100 and 0b1000 mark doNull, doLong and
             * doObject as active. Compiled code treats this as a constant, so any change must
             * invalidate it first.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Child private BackendNativePointerLibrary object_library_;
            @CompilerDirectives.CompilationFinal private ConditionProfile object_isPointerProfile_;

            private PointerFromNativeNodeGen() {
            }

            @Override
            Object execute(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                int state_0 = this.state_0_;
                // An AOT-prepared node turns on every specialization. The first call in the
                // interpreter drops that and specializes from the real value instead.
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                    return executeAndSpecialize(arg0Value, arg1Value);
                }
                // The mask leaves out the AOT bit, so a node with only that bit set goes straight
                // to specialization.
                if ((state_0 & 0b1110) != 0 /* is-state_0 doNull(NFIType, Object) || doLong(NFIType, long) || doObject(NFIType, Object, BackendNativePointerLibrary, ConditionProfile) */) {
                    if ((state_0 & 0b10) != 0 /* is-state_0 doNull(NFIType, Object) */ && arg1Value == null) {
                        return doNull(arg0Value, arg1Value);
                    }
                    if ((state_0 & 0b100) != 0 /* is-state_0 doLong(NFIType, long) */ && arg1Value instanceof Long) {
                        long arg1Value_ = (long) arg1Value;
                        return doLong(arg0Value, arg1Value_);
                    }
                    // The cached fields are checked as well as the bit, because resetAOT_ can null
                    // the library. A null field falls through to specialization rather than
                    // failing.
                    if ((state_0 & 0b1000) != 0 /* is-state_0 doObject(NFIType, Object, BackendNativePointerLibrary, ConditionProfile) */ && arg1Value != null) {
                        BackendNativePointerLibrary library__ = this.object_library_;
                        if (library__ != null) {
                            ConditionProfile isPointerProfile__ = this.object_isPointerProfile_;
                            if (isPointerProfile__ != null) {
                                return doObject(arg0Value, arg1Value, library__, isPointerProfile__);
                            }
                        }
                    }
                }
                // A new specialization changes the state that compiled code folded in, so that
                // code is invalidated before the state is written.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(NFIType arg0Value, Object arg1Value) {
                int state_0 = this.state_0_;
                // The AOT state is cleared first, so the bits added below come only from real
                // inputs.
                if ((state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                    resetAOT_();
                    state_0 = this.state_0_;
                }
                // Null is checked first, and a boxed Long before the general case. doObject and
                // its library therefore never receive null or a Long.
                if (arg1Value == null) {
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doNull(NFIType, Object) */;
                    return doNull(arg0Value, arg1Value);
                }
                if (arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 doLong(NFIType, long) */;
                    return doLong(arg0Value, arg1Value_);
                }
                if (arg1Value != null) {
                    // A dispatched library with a limit of 1, adopted as a child so it belongs to
                    // this tree.
                    BackendNativePointerLibrary library__ = this.insert(BACKEND_NATIVE_POINTER_LIBRARY_.createDispatched(1));
                    library__ = java.util.Objects.requireNonNull(library__, "Specialization 'doObject(NFIType, Object, BackendNativePointerLibrary, ConditionProfile)' cache 'library' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    // The fence makes sure another thread that reads the field sees a fully built
                    // library. The field is written before the state bit that enables its use.
                    VarHandle.storeStoreFence();
                    this.object_library_ = library__;
                    ConditionProfile isPointerProfile__ = ConditionProfile.create();
                    isPointerProfile__ = java.util.Objects.requireNonNull(isPointerProfile__, "Specialization 'doObject(NFIType, Object, BackendNativePointerLibrary, ConditionProfile)' cache 'isPointerProfile' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    this.object_isPointerProfile_ = isPointerProfile__;
                    // The bit is set only after both cached fields are published.
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-state_0 doObject(NFIType, Object, BackendNativePointerLibrary, ConditionProfile) */;
                    return doObject(arg0Value, arg1Value, library__, isPointerProfile__);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_0_;
                if ((state & 0b1110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) clears the lowest set bit, so zero means exactly one
                    // specialization is active. For example, 0b100 & 0b011 = 0 gives monomorphic,
                    // while 0b1010 & 0b1001 = 0b1000 gives polymorphic.
                    if ((state & 0b1110 & (state & 0b1110) - 1) == 0 /* is-single-state_0 */) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // Preparation mutates the tree, so an adoptable node requires the tree's lock.
                assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                // Preparing twice would insert a second library child.
                if ((this.state_0_ & 0b1) != 0 /* is-active AOT-prepared */) {
                    return;
                }
                this.state_0_ |= 0b10;
                this.state_0_ |= 0b100;
                BackendNativePointerLibrary library__ = (insert((BACKEND_NATIVE_POINTER_LIBRARY_.createDispatched(1))));
                library__ = java.util.Objects.requireNonNull(library__, "Specialization 'doObject(NFIType, Object, BackendNativePointerLibrary, ConditionProfile)' cache 'library' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                VarHandle.storeStoreFence();
                this.object_library_ = library__;
                ConditionProfile isPointerProfile__ = ConditionProfile.create();
                isPointerProfile__ = java.util.Objects.requireNonNull(isPointerProfile__, "Specialization 'doObject(NFIType, Object, BackendNativePointerLibrary, ConditionProfile)' cache 'isPointerProfile' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                VarHandle.storeStoreFence();
                this.object_isPointerProfile_ = isPointerProfile__;
                // The profile is disabled while AOT-prepared; resetAOT_ resets it when the node
                // leaves that mode.
                this.object_isPointerProfile_.disable();
                // The nested library is prepared too, so the whole subtree is ready ahead of time.
                if ((object_library_ instanceof GenerateAOT.Provider)) {
                    assert NodeUtil.assertRecursion(object_library_, 1);
                    ((GenerateAOT.Provider) object_library_).prepareForAOT(language, root);
                }
                this.state_0_ |= 0b1000;
                // The AOT bit is set last, after every specialization bit and cached field is in
                // place.
                this.state_0_ = state_0_ | 0b1 /* set-active AOT-prepared */;
            }

            private void resetAOT_() {
                int state = this.state_0_;
                if ((state & 0b1) == 0 /* is-not-active AOT-prepared */) {
                    return;
                }
                // All specialization bits are cleared along with the AOT bit, so the caller
                // re-adds only the cases it actually sees. The profile field stays set, but
                // doObject's specialization replaces it with a new one.
                this.state_0_ = 0 /* remove AOT-prepared */;
                this.object_library_ = null;
                this.object_isPointerProfile_.reset();
            }
        }
    }

    @GeneratedBy(SimpleTypeCachedState.ToInt8.class)
    static final class ToInt8Factory implements NodeFactory<SimpleTypeCachedState.ToInt8> {

        private ToInt8Factory() {
        }

        @Override
        public Class<SimpleTypeCachedState.ToInt8> getNodeClass() {
            return SimpleTypeCachedState.ToInt8.class;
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
        public SimpleTypeCachedState.ToInt8 createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public SimpleTypeCachedState.ToInt8 getUncachedInstance() {
            return ToInt8NodeGen.UNCACHED;
        }

        private static final ToInt8Factory TO_INT8_FACTORY_INSTANCE = new ToInt8Factory();

        static NodeFactory<SimpleTypeCachedState.ToInt8> getInstance() {
            return TO_INT8_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SimpleTypeCachedState.ToInt8 create() {
            return new ToInt8NodeGen();
        }

        @NeverDefault
        public static SimpleTypeCachedState.ToInt8 getUncached() {
            return ToInt8NodeGen.UNCACHED;
        }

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
                        ByteData byteData = BYTE_CACHE_UPDATER.getVolatile(this);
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
                                Objects.requireNonNull(byteData.insert(byteInterop_), """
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
                        Number0Data number0Data = NUMBER0_CACHE_UPDATER.getVolatile(this);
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
                                Objects.requireNonNull(number0Data.insert(numberInterop_), """
Specialization 'doNumber(NFIType, Object, InteropLibrary, BranchProfile)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. \
Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.""");
                                number0Data.interop_ = numberInterop_;
                                BranchProfile numberException = BranchProfile.create();
                                Objects.requireNonNull(numberException, """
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
                            Objects.requireNonNull(numberException_, """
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
                        Boolean0Data boolean0Data = BOOLEAN0_CACHE_UPDATER.getVolatile(this);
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
                                Objects.requireNonNull(boolean0Data.insert(booleanInterop_), """
Specialization 'doBoolean(NFIType, Object, InteropLibrary, BranchProfile)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. \
Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.""");
                                boolean0Data.interop_ = booleanInterop_;
                                BranchProfile booleanException = BranchProfile.create();
                                Objects.requireNonNull(booleanException, """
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
                            Objects.requireNonNull(booleanException_, """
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

    @GeneratedBy(SimpleTypeCachedState.FromUInt8.class)
    static final class FromUInt8Factory implements NodeFactory<SimpleTypeCachedState.FromUInt8> {

        private FromUInt8Factory() {
        }

        @Override
        public SimpleTypeCachedState.FromUInt8 createNode(Object... arguments) {
            // These nodes take no creation arguments; any argument is rejected.
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<SimpleTypeCachedState.FromUInt8> getNodeClass() {
            return SimpleTypeCachedState.FromUInt8.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(
                    Arrays.asList());
        }

        @Override
        public SimpleTypeCachedState.FromUInt8 getUncachedInstance() {
            return FromUInt8NodeGen.UNCACHED;
        }

        static NodeFactory<SimpleTypeCachedState.FromUInt8> getInstance() {
            return FROM_U_INT8_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SimpleTypeCachedState.FromUInt8 create() {
            return new FromUInt8NodeGen();
        }

        @NeverDefault
        public static SimpleTypeCachedState.FromUInt8 getUncached() {
            return FromUInt8NodeGen.UNCACHED;
        }

        private static final FromUInt8Factory FROM_U_INT8_FACTORY_INSTANCE = new FromUInt8Factory();

        @GeneratedBy(SimpleTypeCachedState.FromUInt8.class)
        static final class FromUInt8NodeGen extends SimpleTypeCachedState.FromUInt8 implements GenerateAOT.Provider {

            private static final Uncached UNCACHED = new Uncached();

            /**
             * Bit 0b1 marks AOT preparation, 0b10 enables doPrimitive and 0b100 enables doOther.
             * Outside resetAOT_, bits are only ever added.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private FromUInt8NodeGen() {
            }

            @SuppressWarnings("static-method")
            private boolean fallbackGuard_(int state_0, NFIType arg0Value, Object arg1Value) {
                // A Byte may reach doOther only if doPrimitive is already active, in which case
                // the doPrimitive check in execute has taken it first. Otherwise it must fall
                // through so specialization can enable doPrimitive.
                if ((state_0 & 0b10) == 0 /* is-not-state_0 doPrimitive(NFIType, byte) */) {
                    if (arg1Value instanceof Byte) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            Object execute(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                int state_0 = state_0_;
                // In the interpreter, an AOT-prepared node is re-specialized from the types
                // actually seen; compiled code keeps the prepared state and never takes this path.
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active_ AOT */) {
                    return executeAndSpecialize(arg0Value, arg1Value);
                }
                if ((state_0 & 0b110) != 0 /* is-state_0 doPrimitive(NFIType, byte) || doOther(NFIType, Object) */) {
                    if ((state_0 & 0b10) != 0 /* is-state_0 doPrimitive(NFIType, byte) */ && arg1Value instanceof Byte) {
                        byte arg1Value_ = (byte) arg1Value;
                        return doPrimitive(arg0Value, arg1Value_);
                    }
                    if ((state_0 & 0b100) != 0 /* is-state_0 doOther(NFIType, Object) */ && fallbackGuard_(state_0, arg0Value, arg1Value)) {
                        return doOther(arg0Value, arg1Value);
                    }
                }
                // state_0_ is compilation-final, so compiled code must be invalidated before it
                // changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(NFIType arg0Value, Object arg1Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-active_ AOT */) {
                    resetAOT_();
                    // resetAOT_ may have cleared state_0_ to 0, so the stale local would write the
                    // AOT bits back on the next store.
                    state_0 = state_0_; // reread state after reset
                }
                if (arg1Value instanceof Byte) {
                    byte arg1Value_ = (byte) arg1Value;
                    // The specialization bit is stored before the call, so the next execute takes
                    // the fast path even if doPrimitive throws.
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doPrimitive(NFIType, byte) */;
                    return doPrimitive(arg0Value, arg1Value_);
                }
                this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 doOther(NFIType, Object) */;
                return doOther(arg0Value, arg1Value);
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b110 /* is-state_0 doPrimitive(NFIType, byte) || doOther(NFIType, Object) */) == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                // x & (x - 1) clears the lowest set bit, so zero means exactly one specialization
                // is active. For example, 0b010 & 0b001 = 0 is monomorphic, while 0b110 & 0b101 =
                // 0b100 is polymorphic.
                if ((state_0 & 0b110 & ((state_0 & 0b110) - 1)) == 0 /* is-single-state_0 doPrimitive(NFIType, byte) || doOther(NFIType, Object) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // Adoptable nodes may only be prepared while the current thread holds the AST
                // lock.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                if ((state_0_ & 0b1 /* is-active_ AOT */) != 0) { /* already AOT prepared */
                    return;
                }
                // Both specializations are enabled ahead of time so that prepared code covers
                // every input without respecializing.
                this.state_0_ = state_0_ | 0b10 /* add-state_0 doPrimitive(NFIType, byte) */;
                this.state_0_ = state_0_ | 0b100 /* add-state_0 doOther(NFIType, Object) */;
                // The AOT marker is set last, after the specialization bits are in place.
                state_0_ |= 0b1 /* add-active_ AOT */;
            }

            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0b1 /* is-active_ AOT */) == 0) { /* not active */
                    return;
                }
                // Clearing every bit, not just the AOT marker, drops the assumed specializations
                // so only the observed ones are re-added.
                state_0_ = 0;
            }

            @GeneratedBy(SimpleTypeCachedState.FromUInt8.class)
            @DenyReplace
            private static final class Uncached extends SimpleTypeCachedState.FromUInt8 {

                @Override
                @CompilerDirectives.TruffleBoundary
                Object execute(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                    if (arg1Value instanceof Byte) {
                        byte arg1Value_ = (byte) arg1Value;
                        return doPrimitive(arg0Value, arg1Value_);
                    }
                    return doOther(arg0Value, arg1Value);
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.MEGAMORPHIC;
                }

                @Override
                public boolean isAdoptable() {
                    // A single shared instance is returned to every caller, so it must not be
                    // adopted into any tree.
                    return false;
                }
            }

        }

    }

    @GeneratedBy(SimpleTypeCachedState.ToInt16.class)
    static final class ToInt16Factory implements NodeFactory<SimpleTypeCachedState.ToInt16> {

        private ToInt16Factory() {
        }

        @Override
        public SimpleTypeCachedState.ToInt16 createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<SimpleTypeCachedState.ToInt16> getNodeClass() {
            return SimpleTypeCachedState.ToInt16.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(
                    Arrays.asList());
        }

        @Override
        public SimpleTypeCachedState.ToInt16 getUncachedInstance() {
            return ToInt16NodeGen.UNCACHED;
        }

        static NodeFactory<SimpleTypeCachedState.ToInt16> getInstance() {
            return TO_INT16_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SimpleTypeCachedState.ToInt16 create() {
            return new ToInt16NodeGen();
        }

        @NeverDefault
        public static SimpleTypeCachedState.ToInt16 getUncached() {
            return ToInt16NodeGen.UNCACHED;
        }

        private static final ToInt16Factory TO_INT16_FACTORY_INSTANCE = new ToInt16Factory();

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
                        short arg1Value_ = (short) arg1Value;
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
                                        this.state_0_ = state_0 = state_0 & 0xfffffffb | 0x00000008 /* mark as disabled doShort(NFIType, Object, InteropLibrary) */;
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
                                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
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
                                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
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
                InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
                return doNumber(arg0Value, arg1Value, interop__, exception__);
            }

            @CompilerDirectives.TruffleBoundary
            private Object boolean1Boundary(int state_0, NFIType arg0Value, Object arg1Value, BranchProfile exception__1) throws UnsupportedTypeException {
                InteropLibrary interop__1 = INTEROP_LIBRARY_.getUncached();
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
                                this.state_0_ = state_0 = state_0 & 0xfffffffb | 0x00000008 /* mark as disabled doShort(NFIType, Object, InteropLibrary) */;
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
                    interop__ = INTEROP_LIBRARY_.getUncached();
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
                    interop__1 = INTEROP_LIBRARY_.getUncached();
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

    @GeneratedBy(SimpleTypeCachedState.FromUInt16.class)
    static final class FromUInt16Factory implements NodeFactory<SimpleTypeCachedState.FromUInt16> {

        private static final FromUInt16Factory FROM_U_INT16_FACTORY_INSTANCE = new FromUInt16Factory();

        private FromUInt16Factory() {
        }

        @Override
        public Class<SimpleTypeCachedState.FromUInt16> getNodeClass() {
            return SimpleTypeCachedState.FromUInt16.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // This lists one entry per execute argument, the NFIType and the value.
            return Arrays.asList(Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList());
        }

        @Override
        public SimpleTypeCachedState.FromUInt16 createNode(Object... arguments) {
            // Only the no-argument form exists, which matches the single empty signature in
            // getNodeSignatures.
            if (arguments.length == 0) {
                return FromUInt16Factory.create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public SimpleTypeCachedState.FromUInt16 getUncachedInstance() {
            return FromUInt16NodeGen.UNCACHED;
        }

        static NodeFactory<SimpleTypeCachedState.FromUInt16> getInstance() {
            return FROM_U_INT16_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SimpleTypeCachedState.FromUInt16 create() {
            return new FromUInt16NodeGen();
        }

        @NeverDefault
        public static SimpleTypeCachedState.FromUInt16 getUncached() {
            return FromUInt16NodeGen.UNCACHED;
        }

        @GeneratedBy(SimpleTypeCachedState.FromUInt16.class)
        static final class FromUInt16NodeGen extends SimpleTypeCachedState.FromUInt16 implements GenerateAOT.Provider {

            private static final Uncached UNCACHED = new Uncached();

            // bit 0: prepared for AOT, bit 1: doPrimitive active, bit 2: doOther active
            @CompilerDirectives.CompilationFinal private int state_0_;

            private FromUInt16NodeGen() {
            }

            @Override
            Object execute(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                int state_0 = state_0_;
                // In the interpreter, a node left in its AOT-prepared state goes through
                // executeAndSpecialize, which clears every bit, so real calls rebuild a profile
                // instead of keeping both specializations that prepareForAOT forced on.
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                    return executeAndSpecialize(arg0Value, arg1Value);
                }
                if ((state_0 & 0b110) != 0) {
                    if ((state_0 & 0b10) != 0 && arg1Value instanceof Short) {
                        short arg1Value_ = (Short) arg1Value;
                        return doPrimitive(arg0Value, arg1Value_);
                    }
                    if ((state_0 & 0b100) != 0 && fallbackGuard_(state_0, arg0Value, arg1Value)) {
                        return doOther(arg0Value, arg1Value);
                    }
                }
                // Compiled code is invalidated before the state word changes, so no compiled
                // version keeps running on a stale set of specializations.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * This returns false only for a Short while doPrimitive is inactive, so such a value
             * falls through to specialization rather than into doOther. A Short seen while
             * doPrimitive is active is already taken by the branch above.
             */
            private boolean fallbackGuard_(int state_0, NFIType arg0Value, Object arg1Value) {
                if (((state_0 & 0b10)) == 0 /* is-not-state_0(int) */ && arg1Value instanceof Short) {
                    return false;
                }
                return true;
            }

            private Object executeAndSpecialize(NFIType arg0Value, Object arg1Value) {
                int state_0 = state_0_;
                // The AOT bits are cleared first. Otherwise bit 0 would stay set and every
                // interpreted call would come back through here.
                if ((state_0 & 0b1) != 0) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                if (arg1Value instanceof Short) {
                    short arg1Value_ = (Short) arg1Value;
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0(int) */;
                    return doPrimitive(arg0Value, arg1Value_);
                }
                this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0(int) */;
                return doOther(arg0Value, arg1Value);
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) is zero only when at most one bit is set. For example, 0b010 &
                    // 0b001 = 0 is monomorphic, while 0b110 & 0b101 = 0b100 is polymorphic.
                    if ((state_0 & 0b110 & (state_0 & 0b110) - 1) == 0) {
                        return NodeCost.MONOMORPHIC;
                    } else {
                        return NodeCost.POLYMORPHIC;
                    }
                }
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // Adoptable nodes must be prepared under the AST lock. The uncached node reports
                // itself as not adoptable, so it skips this check.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                // Preparing twice leaves the state unchanged.
                if ((state_0_ & 0b1) != 0) {
                    // no specialization change needed
                    return;
                }
                // Both specializations are enabled ahead of time, so AOT-compiled code covers
                // Short and non-Short values without ever respecializing.
                this.state_0_ = state_0_ | 0b10 /* add-state_0(int) */;
                this.state_0_ = state_0_ | 0b100 /* add-state_0(int) */;
                int state_0 = state_0_;
                this.state_0_ = state_0 = state_0 | 0b1 /* add-state_0(int) */;
                return;
            }

            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0) {
                    // no state to reset
                    return;
                }
                // This clears the specialization bits as well as bit 0, so the node starts
                // uninitialized after leaving AOT mode.
                state_0_ = 0;
                return;
            }

            @GeneratedBy(SimpleTypeCachedState.FromUInt16.class)
            @DenyReplace
            private static final class Uncached extends SimpleTypeCachedState.FromUInt16 {

                private Uncached() {
                }

                /**
                 * This node keeps no state. It checks the argument type on every call and stays
                 * behind a boundary, so compiled callers never inline it.
                 */
                @Override
                @CompilerDirectives.TruffleBoundary
                Object execute(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                    if (arg1Value instanceof Short) {
                        short arg1Value_ = (Short) arg1Value;
                        return doPrimitive(arg0Value, arg1Value_);
                    } else {
                        return doOther(arg0Value, arg1Value);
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

    /**
     * This factory follows the same contract as FromUInt16Factory. It accepts only no-argument
     * creation and returns the uncached instance from both accessors.
     */
    @GeneratedBy(SimpleTypeCachedState.ToInt32.class)
    static final class ToInt32Factory implements NodeFactory<SimpleTypeCachedState.ToInt32> {

        private static final ToInt32Factory TO_INT32_FACTORY_INSTANCE = new ToInt32Factory();

        private ToInt32Factory() {
        }

        @Override
        public Class<SimpleTypeCachedState.ToInt32> getNodeClass() {
            return SimpleTypeCachedState.ToInt32.class;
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
        public SimpleTypeCachedState.ToInt32 createNode(Object... arguments) {
            if (arguments.length == 0) {
                return ToInt32Factory.create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public SimpleTypeCachedState.ToInt32 getUncachedInstance() {
            return ToInt32NodeGen.UNCACHED;
        }

        static NodeFactory<SimpleTypeCachedState.ToInt32> getInstance() {
            return TO_INT32_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SimpleTypeCachedState.ToInt32 create() {
            return new ToInt32NodeGen();
        }

        @NeverDefault
        public static SimpleTypeCachedState.ToInt32 getUncached() {
            return ToInt32NodeGen.UNCACHED;
        }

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

    @GeneratedBy(SimpleTypeCachedState.FromUInt32.class)
    static final class FromUInt32Factory implements NodeFactory<SimpleTypeCachedState.FromUInt32> {
        private static final FromUInt32Factory FROM_U_INT32_FACTORY_INSTANCE = new FromUInt32Factory();

        private FromUInt32Factory() {
        }

        @Override
        public Class<SimpleTypeCachedState.FromUInt32> getNodeClass() {
            return SimpleTypeCachedState.FromUInt32.class;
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
        public SimpleTypeCachedState.FromUInt32 createNode(Object... arguments) {
            // Only the empty argument list is accepted. Any argument makes this throw.
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public SimpleTypeCachedState.FromUInt32 getUncachedInstance() {
            return FromUInt32NodeGen.UNCACHED;
        }

        static NodeFactory<SimpleTypeCachedState.FromUInt32> getInstance() {
            return FROM_U_INT32_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SimpleTypeCachedState.FromUInt32 create() {
            return new FromUInt32NodeGen();
        }

        /**
         * Uncached version of {@link SimpleTypeCachedState.FromUInt32}.
         */
        @NeverDefault
        public static SimpleTypeCachedState.FromUInt32 getUncached() {
            return FromUInt32NodeGen.UNCACHED;
        }

        @GeneratedBy(SimpleTypeCachedState.FromUInt32.class)
        static final class FromUInt32NodeGen extends SimpleTypeCachedState.FromUInt32 implements GenerateAOT.Provider {

            private static final Uncached UNCACHED = new Uncached();

            /**
             * Bit 0b1 marks ahead-of-time preparation, 0b10 an active doPrimitive and 0b100 an
             * active doOther. Zero means nothing has been specialized yet.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private FromUInt32NodeGen() {
            }

            /**
             * The fallback refuses an Integer only while doPrimitive is inactive. That forces
             * respecialization to add doPrimitive instead of letting doOther absorb integers.
             */
            private boolean fallbackGuard_(int state, NFIType type, Object value) {
                if ((state & 0b10) == 0 && value instanceof Integer) {
                    return false;
                }
                return true;
            }

            @Override
            Object execute(NFIType type, Object value) throws UnsupportedTypeException {
                int state = this.state_0_;
                // Bit 0b1 means the state was filled in ahead of time, not learned from real
                // values. In the interpreter the call is routed through executeAndSpecialize,
                // which clears that state so it can be rebuilt from the values actually seen.
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT prepared */) {
                    return executeAndSpecialize(type, value);
                }
                if ((state & 0b110) != 0 /* is-active doPrimitive(int), doOther(Object) */) {
                    if ((state & 0b10) != 0 /* is-active doPrimitive(int) */ && value instanceof Integer) {
                        int primitiveValue = (int) value;
                        return doPrimitive(type, primitiveValue);
                    }
                    if ((state & 0b100) != 0 /* is-active doOther(Object) */ && fallbackGuard_(state, type, value)) {
                        return doOther(type, value);
                    }
                }
                // The state field is compilation-final, so compiled code must be invalidated
                // before executeAndSpecialize changes it. Otherwise that code would keep running
                // with the old bits.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(type, value);
            }

            private Object executeAndSpecialize(NFIType type, Object value) {
                int state = this.state_0_;
                if ((state & 0b1) != 0) {
                    // AOT prepared
                    resetAOT_();
                    state = this.state_0_;
                }
                // The Integer test comes before the doOther branch. An Integer therefore always
                // activates doPrimitive and never doOther, which matches the fallback guard.
                if (value instanceof Integer) {
                    int primitiveValue = (int) value;
                    state |= 0b10 /* add-active doPrimitive(int) */;
                    this.state_0_ = state;
                    return doPrimitive(type, primitiveValue);
                }
                {
                    state |= 0b100 /* add-active doOther(Object) */;
                    this.state_0_ = state;
                    return doOther(type, value);
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_0_;
                if ((state & 0b110) == 0 /* is-not doPrimitive(int), doOther(Object) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) is zero only when at most one bit is set. For 0b010, 0b010 &
                    // 0b001 = 0, so the node is monomorphic. For 0b110, 0b110 & 0b101 = 0b100, so
                    // it is polymorphic.
                    if (((state & 0b110) & ((state & 0b110) - 1)) == 0 /* is-single-active doPrimitive(int), doOther(Object) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // The lock check applies only to adoptable nodes. Preparation marks both
                // specializations active before setting bit 0b1, so compiled code covers every
                // path; calling it again returns early and leaves the state alone.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                if ((this.state_0_ & 0b1) != 0) {
                    // AOT already prepared.
                    return;
                }
                this.state_0_ |= 0b10 /* add-active doPrimitive(int) */;
                this.state_0_ |= 0b100 /* add-active doOther(Object) */;
                int state = this.state_0_;
                state |= 0b1 /* set-active prepareForAOT */;
                this.state_0_ = state;
            }

            /**
             * This clears every bit, including specializations that prepareForAOT turned on.
             * Afterwards only those reached again at runtime become active. It does nothing when
             * the state was not prepared ahead of time.
             */
            private void resetAOT_() {
                // reset all specializations
                int state = this.state_0_;
                if ((state & 0b1) == 0 /* is-not prepareForAOT */) {
                    return;
                }
                this.state_0_ = 0;
            }

            /**
             * One shared instance serves every caller and keeps no state. It is never adopted into
             * a tree and always reports megamorphic cost.
             */
            @DenyReplace
            @GeneratedBy(SimpleTypeCachedState.FromUInt32.class)
            private static final class Uncached extends SimpleTypeCachedState.FromUInt32 {

                @Override
                @CompilerDirectives.TruffleBoundary
                Object execute(NFIType type, Object value) throws UnsupportedTypeException {
                    if (value instanceof Integer) {
                        int primitiveValue = (int) value;
                        return doPrimitive(type, primitiveValue);
                    }
                    return doOther(type, value);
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

    @GeneratedBy(SimpleTypeCachedState.ToInt64.class)
    static final class ToInt64Factory implements NodeFactory<SimpleTypeCachedState.ToInt64> {
        private static final ToInt64Factory TO_INT64_FACTORY_INSTANCE = new ToInt64Factory();

        private ToInt64Factory() {
        }

        @Override
        public Class<SimpleTypeCachedState.ToInt64> getNodeClass() {
            return SimpleTypeCachedState.ToInt64.class;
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
        public SimpleTypeCachedState.ToInt64 createNode(Object... arguments) {
            // Only the empty argument list is accepted. Any argument makes this throw.
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public SimpleTypeCachedState.ToInt64 getUncachedInstance() {
            return ToInt64NodeGen.UNCACHED;
        }

        static NodeFactory<SimpleTypeCachedState.ToInt64> getInstance() {
            return TO_INT64_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SimpleTypeCachedState.ToInt64 create() {
            return new ToInt64NodeGen();
        }

        /**
         * Uncached version of {@link SimpleTypeCachedState.ToInt64}.
         */
        @NeverDefault
        public static SimpleTypeCachedState.ToInt64 getUncached() {
            return ToInt64NodeGen.UNCACHED;
        }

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
                            LongData longEntry__shared = LONG_CACHE_UPDATER.getVolatile(this);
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
                            Number0Data numberEntry__shared = NUMBER0_CACHE_UPDATER.getVolatile(this);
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
                            Boolean0Data booleanEntry__shared = BOOLEAN0_CACHE_UPDATER.getVolatile(this);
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

                state_0_ = state_0_ | 0b1 /* add-active aot */;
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
                        double arg1Value_ = (double) arg1Value;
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
                    double arg1Value_ = (double) arg1Value;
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
                        DoubleData s1_ = DOUBLE_CACHE_UPDATER.getVolatile(this);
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
                            InteropLibrary interop__2 = super.insert(INTEROP_LIBRARY_.create(arg1Value));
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
                        Number0Data s2_ = NUMBER0_CACHE_UPDATER.getVolatile(this);
                        Number0Data s2_original = s2_;
                        while (s2_ != null && (!s2_.interop_.accepts(arg1Value) || !s2_.interop_.isNumber(arg1Value))) {
                            s2_ = s2_.next_;
                            count2_++;
                        }
                        if (s2_ == null) {
                            InteropLibrary interop__ = super.insert(INTEROP_LIBRARY_.create(arg1Value));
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
                        Boolean0Data s4_ = BOOLEAN0_CACHE_UPDATER.getVolatile(this);
                        Boolean0Data s4_original = s4_;
                        while (s4_ != null && (!s4_.interop_.accepts(arg1Value) || !s4_.interop_.isBoolean(arg1Value))) {
                            s4_ = s4_.next_;
                            count4_++;
                        }
                        if (s4_ == null) {
                            InteropLibrary interop__1 = super.insert(INTEROP_LIBRARY_.create(arg1Value));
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
                state_0_ |= 0b1;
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

    @GeneratedBy(SimpleTypeCachedState.ToFP80.class)
    static final class ToFP80Factory implements NodeFactory<SimpleTypeCachedState.ToFP80> {

        private static final ToFP80Factory TO_F_P80_FACTORY_INSTANCE = new ToFP80Factory();

        private ToFP80Factory() {
        }

        @Override
        public Class<SimpleTypeCachedState.ToFP80> getNodeClass() {
            return SimpleTypeCachedState.ToFP80.class;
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
        public SimpleTypeCachedState.ToFP80 createNode(Object... arguments) {
            // This node takes no creation arguments, so any argument is rejected.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public SimpleTypeCachedState.ToFP80 getUncachedInstance() {
            return ToFP80NodeGen.UNCACHED;
        }

        static NodeFactory<SimpleTypeCachedState.ToFP80> getInstance() {
            return TO_F_P80_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SimpleTypeCachedState.ToFP80 create() {
            return new ToFP80NodeGen();
        }

        @NeverDefault
        public static SimpleTypeCachedState.ToFP80 getUncached() {
            return ToFP80NodeGen.UNCACHED;
        }

        @GeneratedBy(SimpleTypeCachedState.ToFP80.class)
        static final class ToFP80NodeGen extends SimpleTypeCachedState.ToFP80 implements GenerateAOT.Provider {

            static final InlineSupport.ReferenceField<ToFP80NodeGen.Number0Data> NUMBER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "number0_cache",
                            ToFP80NodeGen.Number0Data.class);
            static final InlineSupport.ReferenceField<ToFP80NodeGen.Serializable0Data> SERIALIZABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                            "serializable0_cache", ToFP80NodeGen.Serializable0Data.class);
            private static final ToFP80NodeGen.Uncached UNCACHED = new ToFP80NodeGen.Uncached();

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private ToFP80NodeGen.Number0Data number0_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private ToFP80NodeGen.Serializable0Data serializable0_cache;

            private ToFP80NodeGen() {
            }

            /**
             * doFail may take a value only if no specialization that is still inactive would
             * accept it. If the uncached variant of a specialization is already active, it has
             * been tried before this guard, so its check is skipped here.
             */
            private boolean fallbackGuard_(int state_0, NFIType arg0Value, Object arg1Value) {
                if (((state_0 & 0b100)) == 0 /* is-not doNumber(NFIType, Object, InteropLibrary) */ && INTEROP_LIBRARY_.getUncached().isNumber(arg1Value)) {
                    return false;
                }
                if (((state_0 & 0b10000)) == 0 /* is-not doSerializable(NFIType, Object, SerializableLibrary) */ && SERIALIZABLE_LIBRARY_.getUncached().isSerializable(arg1Value)) {
                    return false;
                }
                return true;
            }

            @Override
            @ExplodeLoop
            Object execute(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                int state_0 = state_0_;
                // An AOT-prepared node re-specializes on its first interpreted call, and that call
                // clears the AOT-prepared state before choosing specializations from real values.
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT prepared */) {
                    return executeAndSpecialize(arg0Value, arg1Value);
                }
                // State bits: 0b10 is the cached doNumber, 0b100 the uncached doNumber, 0b1000 the
                // cached doSerializable, 0b10000 the uncached doSerializable, 0b100000 doFail and
                // 0b1 AOT prepared. If none of 0b111110 is set, nothing has been specialized yet.
                if ((state_0 & 0b111110) != 0 /* is-active doNumber(NFIType, Object, InteropLibrary) || doNumber(NFIType, Object, InteropLibrary) || doSerializable(NFIType, Object, SerializableLibrary) || doSerializable(NFIType, Object, SerializableLibrary) || doFail(NFIType, Object) */) {
                    if ((state_0 & 0b10) != 0 /* is-active doNumber(NFIType, Object, InteropLibrary) */) {
                        // Each entry is used only if its library accepts this receiver and the
                        // value is a number. Otherwise the next entry is tried.
                        for (ToFP80NodeGen.Number0Data s0_ = this.number0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.interop_.accepts(arg1Value)) {
                                if (s0_.interop_.isNumber(arg1Value)) {
                                    return doNumber(arg0Value, arg1Value, s0_.interop_);
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-active doNumber(NFIType, Object, InteropLibrary) */) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
                            if (interop__.isNumber(arg1Value)) {
                                // The call with the uncached library runs behind a
                                // TruffleBoundary, so compiled code does not inline it.
                                return number1Boundary(state_0, arg0Value, arg1Value);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active doSerializable(NFIType, Object, SerializableLibrary) */) {
                        for (ToFP80NodeGen.Serializable0Data s2_ = this.serializable0_cache; s2_ != null; s2_ = s2_.next_) {
                            if (s2_.serialize_.accepts(arg1Value)) {
                                if (s2_.serialize_.isSerializable(arg1Value)) {
                                    return doSerializable(arg0Value, arg1Value, s2_.serialize_);
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active doSerializable(NFIType, Object, SerializableLibrary) */) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            SerializableLibrary serialize__ = SERIALIZABLE_LIBRARY_.getUncached();
                            if (serialize__.isSerializable(arg1Value)) {
                                return serializable1Boundary(state_0, arg0Value, arg1Value);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    if ((state_0 & 0b100000) != 0 /* is-active doFail(NFIType, Object) */ && fallbackGuard_(state_0, arg0Value, arg1Value)) {
                        return doFail(arg0Value, arg1Value);
                    }
                }
                // No active specialization matched, so the state will change. Compiled code that
                // relied on the old state is invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            @CompilerDirectives.TruffleBoundary
            private Object number1Boundary(int state_0, NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
                return doNumber(arg0Value, arg1Value, interop__);
            }

            @CompilerDirectives.TruffleBoundary
            private Object serializable1Boundary(int state_0, NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                SerializableLibrary serialize__ = SERIALIZABLE_LIBRARY_.getUncached();
                return doSerializable(arg0Value, arg1Value, serialize__);
            }

            private Object executeAndSpecialize(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-active AOT prepared */) {
                    // Drop the AOT-prepared state before specializing.
                    this.resetAOT_();
                    state_0 = state_0_;
                }
                {
                    InteropLibrary interop__ = null;
                    // The cached variant is tried only while the uncached one is inactive. After
                    // the uncached variant replaces it, cached entries are never added again.
                    if ((state_0 & 0b100) == 0) {
                        while (true) {
                            int count0_ = 0;
                            // The volatile read and the compareAndSet below let threads specialize
                            // concurrently. If another thread changed the list head in between,
                            // the loop retries with the new head instead of losing that thread's
                            // entry.
                            ToFP80NodeGen.Number0Data s0_ = NUMBER0_CACHE_UPDATER.getVolatile(this);
                            ToFP80NodeGen.Number0Data s0_original = s0_;
                            while (s0_ != null) {
                                if (s0_.interop_.accepts(arg1Value)) {
                                    if (s0_.interop_.isNumber(arg1Value)) {
                                        break;
                                    }
                                }
                                s0_ = s0_.next_;
                                count0_++;
                            }
                            if (s0_ == null) {
                                interop__ = insert(INTEROP_LIBRARY_.create(arg1Value));
                                if (interop__.isNumber(arg1Value)) {
                                    // At most 3 cached libraries are kept. Once 3 are in use, a
                                    // further receiver leaves s0_ null, and control falls through
                                    // to the uncached variant, which replaces the whole list.
                                    if (count0_ < (3)) {
                                        // The new entry is put at the head, with the old head as
                                        // its next_, so a walk of the list meets the newest entry
                                        // first.
                                        s0_ = insert(new ToFP80NodeGen.Number0Data(s0_original));
                                        Objects.requireNonNull(s0_.insertAccessor(interop__),
                                                        "Specialization 'doNumber(NFIType, Object, InteropLibrary)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                        s0_.interop_ = interop__;
                                        // The state bit is published only after the entry is
                                        // linked in, so execute never sees the bit set with an
                                        // empty list.
                                        if (!NUMBER0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                            continue;
                                        }
                                        state_0 = state_0 | 0b10 /* add-active doNumber(NFIType, Object, InteropLibrary) */;
                                        state_0_ = state_0;
                                    }
                                }
                            }
                            if (s0_ != null) {
                                return doNumber(arg0Value, arg1Value, s0_.interop_);
                            }
                            break;
                        }
                    }
                    // Uncached library calls see this node as the current encapsulating node. The
                    // previous node is restored in finally, even when the call throws.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop__ = INTEROP_LIBRARY_.getUncached();
                        if (interop__.isNumber(arg1Value)) {
                            // The uncached variant replaces the cached one. The list is dropped
                            // and bit 0b10 is cleared, with 0xfffffffd being every bit except
                            // 0b10, and 0b100 is set in its place.
                            this.number0_cache = null;
                            state_0 = state_0 & 0xfffffffd /* remove-active doNumber(NFIType, Object, InteropLibrary) */;
                            state_0 = state_0 | 0b100 /* add-active doNumber(NFIType, Object, InteropLibrary) */;
                            state_0_ = state_0;
                            return doNumber(arg0Value, arg1Value, interop__);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                {
                    SerializableLibrary serialize__ = null;
                    if ((state_0 & 0b10000) == 0) {
                        while (true) {
                            int count2_ = 0;
                            ToFP80NodeGen.Serializable0Data s2_ = SERIALIZABLE0_CACHE_UPDATER.getVolatile(this);
                            ToFP80NodeGen.Serializable0Data s2_original = s2_;
                            while (s2_ != null) {
                                if (s2_.serialize_.accepts(arg1Value)) {
                                    if (s2_.serialize_.isSerializable(arg1Value)) {
                                        break;
                                    }
                                }
                                s2_ = s2_.next_;
                                count2_++;
                            }
                            if (s2_ == null) {
                                serialize__ = insert(SERIALIZABLE_LIBRARY_.create(arg1Value));
                                if (serialize__.isSerializable(arg1Value)) {
                                    // Same limit of 3 cached entries as for doNumber. The 4th
                                    // distinct receiver moves the node to the uncached
                                    // doSerializable.
                                    if (count2_ < (3)) {
                                        s2_ = insert(new ToFP80NodeGen.Serializable0Data(s2_original));
                                        Objects.requireNonNull(s2_.insertAccessor(serialize__),
                                                        "Specialization 'doSerializable(NFIType, Object, SerializableLibrary)' cache 'serialize' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                        s2_.serialize_ = serialize__;
                                        if (!SERIALIZABLE0_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                            continue;
                                        }
                                        state_0 = state_0 | 0b1000 /* add-active doSerializable(NFIType, Object, SerializableLibrary) */;
                                        state_0_ = state_0;
                                    }
                                }
                            }
                            if (s2_ != null) {
                                return doSerializable(arg0Value, arg1Value, s2_.serialize_);
                            }
                            break;
                        }
                    }
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        serialize__ = SERIALIZABLE_LIBRARY_.getUncached();
                        if (serialize__.isSerializable(arg1Value)) {
                            // The serializable list is dropped and bit 0b1000 is swapped for
                            // 0b10000. 0xfffffff7 is every bit except 0b1000.
                            this.serializable0_cache = null;
                            state_0 = state_0 & 0xfffffff7 /* remove-active doSerializable(NFIType, Object, SerializableLibrary) */;
                            state_0 = state_0 | 0b10000 /* add-active doSerializable(NFIType, Object, SerializableLibrary) */;
                            state_0_ = state_0;
                            return doSerializable(arg0Value, arg1Value, serialize__);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Reached only when neither the number checks nor the serializable checks accepted
                // the value, so doFail needs no further guard here.
                state_0 = state_0 | 0b100000 /* add-active doFail(NFIType, Object) */;
                state_0_ = state_0;
                return doFail(arg0Value, arg1Value);
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b111110) == 0 /* is-not doNumber(NFIType, Object, InteropLibrary) && is-not doNumber(NFIType, Object, InteropLibrary) && is-not doSerializable(NFIType, Object, SerializableLibrary) && is-not doSerializable(NFIType, Object, SerializableLibrary) && is-not doFail(NFIType, Object) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // The node is monomorphic only when at most one specialization bit is set and
                    // each cache list holds at most one entry. For example, bit 0b10 alone with a
                    // single Number0Data entry gives MONOMORPHIC.
                    if (Integer.bitCount(state_0 & 0b111110) <= 1) {
                        ToFP80NodeGen.Number0Data s0_ = this.number0_cache;
                        ToFP80NodeGen.Serializable0Data s2_ = this.serializable0_cache;
                        if ((s0_ == null || s0_.next_ == null) && (s2_ == null || s2_.next_ == null)) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // Specializations are set here without a retry loop, so the caller must hold the
                // AST lock when the node is adoptable.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                int state_0 = state_0_;
                // A second call returns at once, so preparation happens only once until resetAOT_
                // clears the bit.
                if ((state_0 & 0b1) != 0 /* is-active AOT prepared */) {
                    return;
                }
                ToFP80NodeGen.Serializable0Data s2_ = super.insert(new ToFP80NodeGen.Serializable0Data(this.serializable0_cache));
                // This is a dispatched library with limit 2, not one bound to a receiver, because
                // no value is known at preparation time.
                SerializableLibrary serialize__ = s2_.insertAccessor(SERIALIZABLE_LIBRARY_.createDispatched(2));
                Objects.requireNonNull(serialize__,
                                "Specialization 'doSerializable(NFIType, Object, SerializableLibrary)' cache 'serialize' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                s2_.serialize_ = serialize__;
                // The entry's fields must be visible before the entry is published through
                // serializable0_cache. Otherwise another thread could reach an entry whose library
                // is not yet set.
                VarHandle.storeStoreFence();
                this.serializable0_cache = s2_;
                // A library that can itself be prepared is prepared in turn, so the whole subtree
                // is ready before first execution.
                if (((s2_.serialize_)) instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(s2_.serialize_, 1);
                    ((GenerateAOT.Provider) (s2_.serialize_)).prepareForAOT(language, root);
                }
                // Only doSerializable and doFail are activated for AOT. doNumber stays inactive
                // until a real value specializes it.
                state_0_ = state_0_ | 0b1000 /* add-active doSerializable(NFIType, Object, SerializableLibrary) */;
                state_0_ = state_0_ | 0b100000 /* add-active doFail(NFIType, Object) */;
                state_0 = state_0_;
                state_0 = state_0 | 0b1 /* add-active AOT prepared */;
                state_0_ = state_0;
            }

            private void resetAOT_() {
                int state = state_0_;
                if ((state & 0b1) == 0) {
                    return;
                }
                // Every state bit is cleared, not only the AOT bit, so all specializations are
                // chosen again from the next value. Only the serializable list is dropped, because
                // that is the only list preparation fills.
                this.state_0_ = 0;
                this.serializable0_cache = null;
            }

            @DenyReplace
            @GeneratedBy(SimpleTypeCachedState.ToFP80.class)
            private static final class Number0Data extends Node {

                @Node.Child ToFP80NodeGen.Number0Data next_;
                @Node.Child InteropLibrary interop_;

                Number0Data(ToFP80NodeGen.Number0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                // Gives the enclosing node access to the protected Node.insert on this node.
                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }

            @DenyReplace
            @GeneratedBy(SimpleTypeCachedState.ToFP80.class)
            private static final class Serializable0Data extends Node {

                @Node.Child ToFP80NodeGen.Serializable0Data next_;
                @Node.Child SerializableLibrary serialize_;

                Serializable0Data(ToFP80NodeGen.Serializable0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                // Gives the enclosing node access to the protected Node.insert on this node.
                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }

            @DenyReplace
            @GeneratedBy(SimpleTypeCachedState.ToFP80.class)
            private static final class Uncached extends SimpleTypeCachedState.ToFP80 {

                @Override
                @CompilerDirectives.TruffleBoundary
                Object execute(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                    if (INTEROP_LIBRARY_.getUncached(arg1Value).isNumber(arg1Value)) {
                        return doNumber(arg0Value, arg1Value, INTEROP_LIBRARY_.getUncached(arg1Value));
                    }
                    if (SERIALIZABLE_LIBRARY_.getUncached(arg1Value).isSerializable(arg1Value)) {
                        return doSerializable(arg0Value, arg1Value, SERIALIZABLE_LIBRARY_.getUncached(arg1Value));
                    }
                    return doFail(arg0Value, arg1Value);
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
                if ((state & 0b100) == 0 /* is-not uncached doBuffer(NFIType, Object, InteropLibrary) */  && INTEROP_LIBRARY_.getUncached().hasBufferElements(value) && !(INTEROP_LIBRARY_.getUncached().isNumber(value))) {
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
                                InteropLibrary interop = insert(INTEROP_LIBRARY_.create(value));
                                if (interop.hasBufferElements(value) && !(interop.isNumber(value))) {
                                    s1_ = insert(new FromFP80NodeGen.Buffer0Data());
                                    // The cache initializer must never yield null. A null library
                                    // here fails immediately rather than leaving an empty cache.
                                    Objects.requireNonNull(s1_.insert(interop), "Specialization 'doBuffer(NFIType, Object, InteropLibrary)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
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
                        interop = INTEROP_LIBRARY_.getUncached();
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
                state_0_ = state_0_ | 0b1 /* add-active aot */ ;
            }

            private void resetAOT_() {
                int state = state_0_;
                // Clears every bit, including any specialization activated during preparation, so
                // execution rebuilds state from real values.
                if (((state & 0b1)) == 0 /* is-not-active aot */ ) {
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
                        Number0Data numberNode_original = numberNode_;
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
                                    numberNode_ = this.insert(new Number0Data(numberNode_original));
                                    Objects.requireNonNull(numberNode_.insert(interop), "Specialization 'doNumber(NFIType, Object, InteropLibrary)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                    numberNode_.interop_ = interop;
                                    // Publishes the new head only if the head read by getVolatile
                                    // is still current. If another thread prepended in the
                                    // meantime, the new entry is dropped and the whole scan is
                                    // repeated against the fresh list, so neither entry is lost.
                                    if (!NUMBER0_CACHE_UPDATER.compareAndSet(this, numberNode_original, numberNode_)) {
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
                        Serializable0Data serializableNode_original = serializableNode_;
                        while (serializableNode_ != null && (!serializableNode_.serialize_.accepts(value) || !serializableNode_.serialize_.isSerializable(value))) {
                            serializableCache_count = serializableCache_count + 1;
                            serializableNode_ = serializableNode_.next_;
                        }
                        if (serializableNode_ == null) {
                            SerializableLibrary serialize = this.insert(SERIALIZABLE_LIBRARY_.create(value));
                            if (serialize.isSerializable(value)) {
                                if (serializableCache_count < 3) {
                                    serializableNode_ = this.insert(new Serializable0Data(serializableNode_original));
                                    Objects.requireNonNull(serializableNode_.insert(serialize), "Specialization 'doSerializable(NFIType, Object, SerializableLibrary)' cache 'serialize' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                    serializableNode_.serialize_ = serialize;
                                    if (!SERIALIZABLE0_CACHE_UPDATER.compareAndSet(this, serializableNode_original, serializableNode_)) {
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
                state_0_ |= 0b1000/* add-state_0 doSerializable cached */;
                state_0_ |= 0b100000/* add-state_0 doFail(NFIType, Object) */;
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
                        Node prev_ = encapsulating_.set(this);
                        try {
                            if (INTEROP_LIBRARY_.getUncached().hasBufferElements(value) && !INTEROP_LIBRARY_.getUncached().isNumber(value)) {
                                return buffer1Boundary(state, type, value);
                            }
                        } finally {
                            encapsulating_.set(prev_);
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
                        Buffer0Data s1_original = s1_;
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
                                    // s1_original was read, so the state bit is only set after the entry
                                    // is published.
                                    if (!BUFFER0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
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
                Node prev_ = encapsulating_.set(this);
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
                    encapsulating_.set(prev_);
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

    /**
     * Returns a fixed-size list from Arrays.asList, so callers cannot add or remove entries; the
     * order shown is the order callers see.
     */
    public static List<NodeFactory<? extends ConvertTypeNode>> getFactories() {
        return Arrays.<NodeFactory<? extends ConvertTypeNode>> asList(NopConvertFactory.getInstance(), NothingFactory.getInstance(), InjectedFactory.getInstance(), NullableToNativeFactory.getInstance(), PointerFromNativeFactory.getInstance(), ToInt8Factory.getInstance(), FromUInt8Factory.getInstance(), ToInt16Factory.getInstance(), FromUInt16Factory.getInstance(), ToInt32Factory.getInstance(), FromUInt32Factory.getInstance(), ToInt64Factory.getInstance(), ToFloatFactory.getInstance(), ToDoubleFactory.getInstance(), ToFP80Factory.getInstance(), FromFP80Factory.getInstance(), ToFP128Factory.getInstance(), FromFP128Factory.getInstance());
    }

}
