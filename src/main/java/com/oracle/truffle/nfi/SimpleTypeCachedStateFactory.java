package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.nfi.api.SerializableLibrary;
import com.oracle.truffle.nfi.backend.spi.BackendNativePointerLibrary;
import java.util.Arrays;
import java.util.List;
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

    /**
     * Returns a fixed-size list from Arrays.asList, so callers cannot add or remove entries; the
     * order shown is the order callers see.
     */
    public static List<NodeFactory<? extends ConvertTypeNode>> getFactories() {
        return Arrays.<NodeFactory<? extends ConvertTypeNode>> asList(NopConvertFactory.getInstance(), NothingFactory.getInstance(), InjectedFactory.getInstance(), NullableToNativeFactory.getInstance(), PointerFromNativeFactory.getInstance(), ToInt8Factory.getInstance(), FromUInt8Factory.getInstance(), ToInt16Factory.getInstance(), FromUInt16Factory.getInstance(), ToInt32Factory.getInstance(), FromUInt32Factory.getInstance(), ToInt64Factory.getInstance(), ToFloatFactory.getInstance(), ToDoubleFactory.getInstance(), ToFP80Factory.getInstance(), FromFP80Factory.getInstance(), ToFP128Factory.getInstance(), FromFP128Factory.getInstance());
    }

}
