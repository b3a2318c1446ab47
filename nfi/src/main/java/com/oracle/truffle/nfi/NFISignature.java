/*
 * Represents a built signature and the shared state behind signatures of one shape.
 * SignatureBuilder collects argument and return types from the argument builder nodes. It forwards
 * each one to the backend's builder while walking an ArgsCachedState chain, and build turns the
 * result into an NFISignature. Signatures built on the cached path carry a SignatureCachedState,
 * which creates on first use one call target for calls and one for closures, each a CallRootNode
 * around the shape's optimized call node. invokeMember checks arity, then sends the guest's call,
 * bind and createClosure messages to SignatureLibrary.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropException;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.nfi.CallSignatureNodeFactory.OptimizedCallClosureNodeGen;
import com.oracle.truffle.nfi.CallSignatureNodeFactory.OptimizedCallSignatureNodeGen;
import com.oracle.truffle.nfi.NFIType.TypeCachedState;
import com.oracle.truffle.nfi.api.SignatureLibrary;
import com.oracle.truffle.nfi.backend.spi.NFIBackendSignatureBuilderLibrary;
import com.oracle.truffle.nfi.backend.spi.NFIBackendSignatureLibrary;
import com.oracle.truffle.nfi.backend.spi.util.ProfiledArrayBuilder;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A signature: the backend's signature with the NFI types of its arguments and return value. Its
 * members are call, bind and createClosure.
 */
final class NFISignature {

    /**
     * Returned by getMembers; invokeMember handles the same three names.
     */
    private static final String[] MEMBERS = {"bind", "call", "createClosure"};

    /**
     * The backend's signature object, which createClosure passes to the backend library.
     */
    final Object nativeSignature;
    final NFIType retType;
    /**
     * In source order, including any env argument; the varargs marker adds no entry here.
     */
    final NFIType[] argTypes;
    /**
     * How many arguments the guest passes: the env argument is not one of them.
     */
    final int managedArgCount;
    /**
     * The state of this signature's shape, or null when it was built on the generic path, which
     * then calls on the slow path.
     */
    final SignatureCachedState cachedState;

    private NFISignature(Object nativeSignature, NFIType retType, NFIType[] argTypes, int managedArgCount, SignatureCachedState cachedState) {
        this.nativeSignature = nativeSignature;
        this.retType = retType;
        this.argTypes = argTypes;
        this.managedArgCount = managedArgCount;
        this.cachedState = cachedState;
    }

    Object call(Object function, Object[] args, CallSignatureNode callSignature) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
        // The node passed in chooses the path; this signature goes first so the node can read its
        // types and state.
        return callSignature.execute(this, function, args);
    }

    Object bind(Object function) {
        // The returned symbol carries this signature with the function, for later executions.
        return NFISymbol.createBound(this, function);
    }

    Object createClosure(Object executable, NFIBackendSignatureLibrary backendLibrary) {
        // Pairs the guest executable with this signature in an NFIClosure and gives that, with the
        // backend signature, to the backend to make the native closure.
        return backendLibrary.createClosure(nativeSignature, new NFIClosure(executable, this));
    }

    Object getMembers() {
        // A new SignatureMembers on each call; it reads the shared MEMBERS array.
        return new SignatureMembers();
    }

    Object invokeMember(String member, Object[] args, SignatureLibrary signatures) throws ArityException, UnknownIdentifierException, UnsupportedTypeException, UnsupportedMessageException {
        switch (member) {
            case "call":
                // call needs the function first and any number of arguments after it, so only zero
                // arguments fails.
                if (args.length < 1) {
                    throw ArityException.create(1, Integer.MAX_VALUE, args.length);
                }
                // Drops the function from the argument list: call(f, 1, 2) calls f with [1, 2].
                return signatures.call(this, args[0], Arrays.copyOfRange(args, 1, args.length));
            case "bind":
            case "createClosure":
                // bind and createClosure each take exactly one argument, the function or the
                // executable.
                if (args.length != 1) {
                    throw ArityException.create(1, 1, args.length);
                }
                return member.equals("bind") ? signatures.bind(this, args[0]) : signatures.createClosure(this, args[0]);
            default:
                throw UnknownIdentifierException.create(member);
        }
    }

    /**
     * The NFI's signature builder, passed to the argument builder nodes: it hands each type on to
     * the backend's builder and keeps the NFI types and the state of the shape so far.
     */
    static final class SignatureBuilder {

        final Object backendBuilder;
        final ProfiledArrayBuilder<NFIType> argTypes;
        /**
         * Starts at the empty shape and moves one step for each argument added.
         */
        ArgsCachedState argsState = ArgsCachedState.NO_ARGS;
        NFIType retType;
        /**
         * Null until SetReturnType runs, which the parser always places last.
         */
        TypeCachedState retTypeState;

        SignatureBuilder(Object backendBuilder, ProfiledArrayBuilder<NFIType> argTypes) {
            this.backendBuilder = backendBuilder;
            this.argTypes = argTypes;
        }

        void makeVarargs(NFIBackendSignatureBuilderLibrary backendLibrary) {
            // Only the backend builder is marked; no type is added, so argTypes and the shape
            // state stay as they are.
            backendLibrary.makeVarargs(backendBuilder);
        }

        /**
         * Keeps three things in step: the backend's argument list, the NFI type list and the shape
         * state.
         */
        private void addArgument(NFIType arg, ArgsCachedState newState, NFIBackendSignatureBuilderLibrary backendLibrary) {
            backendLibrary.addArgument(backendBuilder, arg.backendType);
            argTypes.add(arg);
            argsState = newState;
        }

        private NFISignature build(SignatureCachedState cachedState, NFIBackendSignatureBuilderLibrary backendLibrary) {
            // The backend builds its signature first; the types become a final array, and the
            // managed count comes from the last shape state, so two arguments whose states each
            // count one give managedArgCount 2.
            return new NFISignature(backendLibrary.build(backendBuilder), retType, argTypes.getFinalArray(new NFIType[0]), argsState.managedArgCount, cachedState);
        }

        static class AddArgument {

            static void doCached(SignatureBuilder builder, NFIType arg, ArgsCachedState cachedState, TypeCachedState argState, ArgsCachedState newState,
                            NFIBackendSignatureBuilderLibrary backendLibrary) {
                // Uses the successor state computed in advance for this shape instead of looking
                // it up.
                builder.addArgument(arg, newState, backendLibrary);
            }

            static void doGeneric(SignatureBuilder builder, NFIType arg, NFIBackendSignatureBuilderLibrary backendLibrary) {
                // Looks up or creates the successor state on every call, the step the cached path
                // does in advance.
                builder.addArgument(arg, builder.argsState.addArg(arg.cachedState), backendLibrary);
            }
        }

        static class SetReturnType {

            static void doSet(SignatureBuilder builder, NFIType retType, NFIBackendSignatureBuilderLibrary backendLibrary) {
                backendLibrary.setReturnType(builder.backendBuilder, retType.backendType);
                builder.retType = retType;
                // Kept for SignatureCachedState.create, which pairs it with the argument state.
                builder.retTypeState = retType.cachedState;
            }
        }

        static class Build {

            static NFISignature doCached(SignatureBuilder builder, SignatureCachedState cachedState, NFIBackendSignatureBuilderLibrary backendLibrary) {
                return builder.build(cachedState, backendLibrary);
            }

            static NFISignature doGeneric(SignatureBuilder builder, NFIBackendSignatureBuilderLibrary backendLibrary) {
                // Without a shape state, the signature's cachedState is null.
                return builder.build(null, backendLibrary);
            }
        }
    }

    /**
     * The argument types of a shape, as a chain from the last argument back to no arguments. Each
     * state has one successor per argument type, so equal shapes share their state.
     */
    static final class ArgsCachedState {

        /**
         * Root of every chain and shared by all shapes: zero arguments, no last type and no
         * predecessor.
         */
        static final ArgsCachedState NO_ARGS = new ArgsCachedState(0, 0, null, null);

        final int argCount;
        final int managedArgCount;
        final TypeCachedState lastArg;
        final ArgsCachedState prev;
        /**
         * A concurrent map, so threads building the same shape at once reach the same successor
         * through computeIfAbsent.
         */
        private final Map<TypeCachedState, ArgsCachedState> next = new ConcurrentHashMap<>();

        private ArgsCachedState(int argCount, int managedArgCount, TypeCachedState lastArg, ArgsCachedState prev) {
            this.argCount = argCount;
            this.managedArgCount = managedArgCount;
            this.lastArg = lastArg;
            this.prev = prev;
        }

        ArgsCachedState addArg(TypeCachedState argState) {
            // Adds one to argCount and the type's managed count to managedArgCount: from NO_ARGS,
            // a type counting 1 gives 1 and 1, and then a type counting 0 gives 2 and 1. The same
            // type state on the same predecessor returns the same successor every time.
            return next.computeIfAbsent(argState, s -> new ArgsCachedState(argCount + 1, managedArgCount + s.managedArgCount, s, this));
        }
    }

    /**
     * The state of a signature's shape: it makes the call nodes of that shape, and the call
     * targets that run them.
     */
    static final class SignatureCachedState {

        final TypeCachedState retType;
        final ArgsCachedState args;
        /**
         * Built on first request and then reused, under this object's lock.
         */
        private CallTarget signatureCall;
        private CallTarget closureCall;

        private SignatureCachedState(TypeCachedState retType, ArgsCachedState args) {
            this.retType = retType;
            this.args = args;
        }

        static SignatureCachedState create(SignatureBuilder builder) {
            // Copies the builder's current states, so it must come after the return type and every
            // argument are added, or the shape misses them.
            return new SignatureCachedState(builder.retTypeState, builder.argsState);
        }

        CallSignatureNode createOptimizedSignatureCall() {
            return OptimizedCallSignatureNodeGen.create(retType, args);
        }

        CallSignatureNode createOptimizedClosureCall() {
            return OptimizedCallClosureNodeGen.create(retType, args);
        }

        /**
         * Called with the signature, the function and the arguments.
         */
        synchronized CallTarget getSignatureCall() {
            if (signatureCall == null) {
                // Built under the lock, so concurrent first calls share one call target.
                signatureCall = new CallRootNode(createOptimizedSignatureCall()).getCallTarget();
            }
            return signatureCall;
        }

        /**
         * Called with the signature, the guest function and the native arguments.
         */
        synchronized CallTarget getClosureCall() {
            if (closureCall == null) {
                // Same lazy pattern for closures, kept separate because it wraps the closure call
                // node.
                closureCall = new CallRootNode(createOptimizedClosureCall()).getCallTarget();
            }
            return closureCall;
        }
    }

    private static final class CallRootNode extends RootNode {

        @Child CallSignatureNode callSignature;

        CallRootNode(CallSignatureNode callSignature) {
            // No language: this root only runs the call node for its shape.
            super(null);
            this.callSignature = insert(callSignature);
        }

        @Override
        public Object execute(VirtualFrame frame) {
            // Expects the NFISignature, the function and an Object[] of arguments in that order;
            // other arguments fail with a cast or index exception.
            Object[] args = frame.getArguments();
            try {
                return callSignature.execute((NFISignature) args[0], args[1], (Object[]) args[2]);
            } catch (InteropException ex) {
                // Checked interop exceptions pass out unchanged without being declared.
                throw NFILanguage.silenceException(ex);
            }
        }
    }

    /**
     * The member names of a signature, as an array.
     */
    static final class SignatureMembers {

        boolean hasArrayElements() {
            return true;
        }

        long getArraySize() {
            return MEMBERS.length;
        }

        boolean isArrayElementReadable(long index) {
            // Bounds check on the long index before the int cast; the valid indexes are 0 to 2.
            return 0 <= index && index < MEMBERS.length;
        }

        Object readArrayElement(long index, BranchProfile ioob) throws InvalidArrayIndexException {
            if (!isArrayElementReadable(index)) {
                // Records the rare out-of-range branch for the compiler.
                ioob.enter();
                throw InvalidArrayIndexException.create(index);
            }
            return MEMBERS[(int) index];
        }
    }
}
