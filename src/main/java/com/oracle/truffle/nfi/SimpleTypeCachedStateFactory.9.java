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
    }

}
