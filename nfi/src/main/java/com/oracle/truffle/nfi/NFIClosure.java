/*
 * Pairs a guest executable with the NFISignature it is called through, for use as a native
 * closure. Execute offers three ways to run it: a node built for the signature's shape, the
 * signature's shared closure call target, or a slow path with generic converters. Each passes the
 * executable as the receiver, so the native arguments are converted and the guest function
 * executed. The closure is executable only when its guest value is.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.nfi.ConvertTypeNode.ConvertFromNativeNode;
import com.oracle.truffle.nfi.ConvertTypeNode.ConvertToNativeNode;
import com.oracle.truffle.nfi.NFISignature.SignatureCachedState;

/**
 * A guest function with a signature, handed to the backend for a closure: native calls of the
 * closure execute it with the native arguments.
 */
final class NFIClosure {

    final Object executable;
    final NFISignature signature;

    NFIClosure(Object executable, NFISignature signature) {
        this.executable = executable;
        this.signature = signature;
    }

    boolean isExecutable(InteropLibrary executableInterop) {
        return executableInterop.isExecutable(executable);
    }

    static class Execute {

        static Object doOptimizedDirect(NFIClosure receiver, Object[] args, SignatureCachedState cachedState, CallSignatureNode call)
                        throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            // The executable, not the closure, is the receiver seen by the call node.
            return call.execute(receiver.signature, receiver.executable, args);
        }

        static Object doOptimizedIndirect(NFIClosure receiver, Object[] args, IndirectCallNode call) {
            // Uses getClosureCall, not getSignatureCall, so the target converts arguments from
            // native.
            return call.call(receiver.signature.cachedState.getClosureCall(), receiver.signature, receiver.executable, args);
        }

        static Object doSlowPath(NFIClosure receiver, Object[] args, BranchProfile exception, ConvertFromNativeNode convertArg, ConvertToNativeNode convertRet, InteropLibrary executableInterop)
                        throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            // The converters run opposite to CallSignatureNode's slow path: the arguments come
            // from native and the result goes to native.
            return CallSignatureNode.callClosure(receiver.signature, receiver.executable, args, new ConvertTypeNode[]{convertArg}, convertRet, executableInterop);
        }
    }
}
