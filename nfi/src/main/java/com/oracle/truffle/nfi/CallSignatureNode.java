/*
 * Both call directions walk a signature's argument types in the same way. callNative turns guest
 * arguments into native ones and converts the result back; callClosure does the reverse. Optimized
 * nodes build one converter per argument from the chain of ArgsCachedState. The slow paths pass an
 * array holding one generic converter, which both helpers then use for every argument. Types whose
 * managedArgCount is 0 take no guest value, so the guest argument array can be shorter than
 * argTypes.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.nfi.ConvertTypeNode.ConvertFromNativeNode;
import com.oracle.truffle.nfi.ConvertTypeNode.ConvertToNativeNode;
import com.oracle.truffle.nfi.NFISignature.ArgsCachedState;
import com.oracle.truffle.nfi.NFISignature.SignatureCachedState;
import com.oracle.truffle.nfi.NFIType.TypeCachedState;
import com.oracle.truffle.nfi.backend.spi.NFIBackendSignatureLibrary;

/**
 * Calls a function through a signature: a native function with guest arguments, or (for a
 * closure) a guest function with native arguments.
 */
abstract class CallSignatureNode extends Node {

    abstract Object execute(NFISignature signature, Object receiver, Object[] args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException;

    /**
     * Calls the native function: each guest argument goes to native through its type's converter
     * (the env argument takes no guest argument), and the result comes back through the return
     * type's converter. With one converter for many arguments, that one converts them all.
     */
    static Object callNative(NFISignature signature, Object function, Object[] args, Node node, InlinedBranchProfile exception, ConvertTypeNode[] convertArgs, ConvertTypeNode convertRet,
                    NFIBackendSignatureLibrary backendLibrary) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
        // Arity is checked against managedArgCount, not argTypes.length. Minimum and maximum are
        // equal because the count is fixed, and the profile marks only this failing branch.
        if (args.length != signature.managedArgCount) {
            exception.enter(node);
            throw ArityException.create(signature.managedArgCount, signature.managedArgCount, args.length);
        }
        NFIType[] types = signature.argTypes;
        Object[] nativeArgs = new Object[types.length];
        int guestIndex = 0;
        for (int i = 0; i < types.length; i++) {
            // guestIndex advances only for types that take a guest value; the others convert null.
            // For argument types (env, sint32) with guest args [5], env gets null and sint32 gets
            // 5.
            Object arg = types[i].cachedState.managedArgCount == 0 ? null : args[guestIndex++];
            nativeArgs[i] = convertArgs[convertArgs.length == 1 ? 0 : i].execute(types[i], arg);
        }
        return convertRet.execute(signature.retType, backendLibrary.call(signature.nativeSignature, function, nativeArgs));
    }

    /**
     * Calls the guest function of a closure with the native arguments, one for each argument type:
     * the reverse of callNative.
     */
    static Object callClosure(NFISignature signature, Object executable, Object[] args, ConvertTypeNode[] convertArgs, ConvertTypeNode convertRet, InteropLibrary interop)
                    throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
        NFIType[] types = signature.argTypes;
        // Native arguments are indexed by i, one per argument type, while guest arguments are
        // indexed by guestIndex. Types without a guest value are skipped, not passed as null.
        Object[] guestArgs = new Object[signature.managedArgCount];
        int guestIndex = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i].cachedState.managedArgCount != 0) {
                guestArgs[guestIndex++] = convertArgs[convertArgs.length == 1 ? 0 : i].execute(types[i], args[i]);
            }
        }
        // The guest result is converted back for native code by the return type's converter.
        return convertRet.execute(signature.retType, interop.execute(executable, guestArgs));
    }

    /**
     * Turns an NFISymbol into the backend's symbol that it wraps.
     */
    abstract static class BackendSymbolUnwrapNode extends Node {

        abstract Object execute(Node node, Object value);

        static Object unwrapNFISymbol(NFISymbol value) {
            return value.nativeSymbol;
        }

        static Object noUnwrap(Object value) {
            return value;
        }
    }

    /**
     * The call node of one signature shape, with a converter node for each argument.
     */
    abstract static class OptimizedCallNode extends CallSignatureNode {

        @Children final ConvertTypeNode[] convertArgs;
        @Child ConvertTypeNode convertRet;

        OptimizedCallNode(TypeCachedState retType, ArgsCachedState argsState, boolean toNative) {
            ConvertTypeNode[] converters = new ConvertTypeNode[argsState.argCount];
            // Each state writes its lastArg into slot argCount - 1 while walking prev links
            // backwards. The loop stops at the state whose prev is null and does not use it.
            for (ArgsCachedState state = argsState; state.prev != null; state = state.prev) {
                converters[state.argCount - 1] = toNative ? state.lastArg.createToNative() : state.lastArg.createFromNative();
            }
            this.convertArgs = insert(converters);
            // The return converter runs opposite to the arguments: from native for a native call,
            // to native for a closure.
            this.convertRet = insert(toNative ? retType.createFromNative() : retType.createToNative());
        }
    }

    abstract static class OptimizedCallClosureNode extends OptimizedCallNode {

        OptimizedCallClosureNode(TypeCachedState retType, ArgsCachedState argsState) {
            super(retType, argsState, false);
        }

        Object doCall(NFISignature signature, Object receiver, Object[] args, InlinedBranchProfile exception, InteropLibrary interop)
                        throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            return callClosure(signature, receiver, args, convertArgs, convertRet, interop);
        }
    }

    abstract static class OptimizedCallSignatureNode extends OptimizedCallNode {

        OptimizedCallSignatureNode(TypeCachedState retType, ArgsCachedState argsState) {
            super(retType, argsState, true);
        }

        Object doCall(NFISignature signature, Object receiver, Object[] args, InlinedBranchProfile exception, NFIBackendSignatureLibrary backendLibrary,
                        BackendSymbolUnwrapNode backendSymbolUnwrapNode) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            // The receiver is unwrapped first, so an NFISymbol reaches the backend as the
            // backend's own symbol.
            return callNative(signature, backendSymbolUnwrapNode.execute(this, receiver), args, this, exception, convertArgs, convertRet, backendLibrary);
        }
    }

    abstract static class CachedCallSignatureNode extends CallSignatureNode {

        static Object doOptimizedDirect(NFISignature signature, Object receiver, Object[] args, SignatureCachedState cachedState, CallSignatureNode call)
                        throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            return call.execute(signature, receiver, args);
        }

        static Object doOptimizedIndirect(NFISignature signature, Object receiver, Object[] args, IndirectCallNode call) {
            // Dispatches through the signature's shared call target, passing signature, receiver
            // and args as call arguments.
            return call.call(signature.cachedState.getSignatureCall(), signature, receiver, args);
        }

        static Object doSlowPath(NFISignature signature, Object receiver, Object[] args, Node node, InlinedBranchProfile exception, ConvertToNativeNode convertArg,
                        ConvertFromNativeNode convertRet, NFIBackendSignatureLibrary nativeLibrary, BackendSymbolUnwrapNode backendSymbolUnwrapNode)
                        throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            // The one generic converter is wrapped in a single-element array, so callNative
            // applies it to every argument.
            return callNative(signature, backendSymbolUnwrapNode.execute(node, receiver), args, node, exception, new ConvertTypeNode[]{convertArg}, convertRet, nativeLibrary);
        }
    }
}
