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

/**
 * Each nested factory is a stateless singleton that creates either cached nodes or a shared
 * uncached node for one conversion.
 */
@GeneratedBy(SimpleTypeCachedState.class)
final class SimpleTypeCachedStateFactory {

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
    }
}
