package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.nfi.backend.spi.BackendNativePointerLibrary;
import java.lang.invoke.VarHandle;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Each nested factory builds one node class; every factory accepts only an empty argument list.
 */
@GeneratedBy(SimpleTypeCachedState.class)
final class SimpleTypeCachedStateFactory {

    /**
     * Resolved once and shared by every node here, both the cached nodes and the uncached one.
     */
    private static final LibraryFactory<BackendNativePointerLibrary> BACKEND_NATIVE_POINTER_LIBRARY_ = LibraryFactory.resolve(BackendNativePointerLibrary.class);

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
    }

}
