package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(SimpleTypeCachedState.class)
final class SimpleTypeCachedStateFactory {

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
                // the check at line 100 has taken it first. Otherwise it must fall through so
                // specialization can enable doPrimitive.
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

    }

}
