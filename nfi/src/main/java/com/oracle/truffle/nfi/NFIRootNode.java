/*
 * Runs a library source. It loads the library through the current context's backend and, when the
 * source declared functions, reads each symbol from the loaded library and binds it to its
 * signature. Loading calls a call target from the backend's parse of the descriptor, either
 * through a direct call node it is given or through an indirect call that parses again each time.
 * Binding builds each signature with an API over the same backend and asks SignatureLibrary to
 * bind it to the symbol; the results become an NFILibrary keyed by declared name.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.nfi.SignatureRootNode.BuildSignatureNode;
import com.oracle.truffle.nfi.api.SignatureLibrary;
import com.oracle.truffle.nfi.backend.spi.NFIBackend;
import com.oracle.truffle.nfi.backend.spi.types.NativeLibraryDescriptor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The root of a library source: loads the library with the context's backend. With declarations,
 * it binds each named symbol to its signature and returns those functions as an NFILibrary.
 */
final class NFIRootNode extends RootNode {

    @Child LoadLibraryNode loadLibrary;
    @Children final LookupAndBindNode[] lookupAndBind;

    NFIRootNode(NFILanguage language, LoadLibraryNode loadLibrary, LookupAndBindNode[] lookupAndBind) {
        super(language);
        this.loadLibrary = insert(loadLibrary);
        this.lookupAndBind = insert(lookupAndBind);
    }

    @Override
    public Object execute(VirtualFrame frame) {
        // The backend comes from the context on each execution, not at parse time.
        NFIBackend backend = NFILanguage.getContext(this).backend;
        Object library = loadLibrary.execute(backend);
        // With no declarations the loaded library is returned as it is, without an NFILibrary
        // around it.
        if (lookupAndBind.length == 0) {
            return library;
        }
        API api = new API(backend);
        // Keeps declaration order; a repeated name keeps its first position but holds the function
        // bound last.
        Map<String, Object> functions = new LinkedHashMap<>();
        for (LookupAndBindNode binding : lookupAndBind) {
            // Bindings run one after another; an exception in one stops the rest and no NFILibrary
            // is returned.
            functions.put(binding.name, binding.execute(api, library));
        }
        return new NFILibrary(functions);
    }

    abstract static class LoadLibraryNode extends Node {

        final NativeLibraryDescriptor descriptor;

        LoadLibraryNode(NativeLibraryDescriptor descriptor) {
            this.descriptor = descriptor;
        }

        protected abstract Object execute(NFIBackend backend);

        CallTarget parseLibrary(NFIBackend backend) {
            return backend.parse(descriptor);
        }

        Object doCached(NFIBackend backend, NFIBackend cachedBackend, DirectCallNode callNode) {
            return callNode.call();
        }

        Object doGeneric(NFIBackend backend, IndirectCallNode callNode) {
            // Asks the backend to parse the descriptor on every call, then calls the resulting
            // target.
            return callNode.call(parseLibrary(backend));
        }
    }

    abstract static class LookupAndBindNode extends Node {

        final String name;
        @Child BuildSignatureNode signature;

        LookupAndBindNode(String name, BuildSignatureNode signature) {
            this.name = name;
            this.signature = insert(signature);
        }

        abstract Object execute(API api, Object receiver);

        Object doLookupAndBind(API api, Object receiver, InteropLibrary libInterop, SignatureLibrary signatures) {
            try {
                // Reads the symbol by its declared name from the loaded library, so an unknown
                // name raises an interop exception here.
                Object symbol = libInterop.readMember(receiver, name);
                // The signature is built on every execution and then bound to the symbol.
                return signatures.bind(signature.execute(api), symbol);
            } catch (InteropException ex) {
                // Rethrows the checked interop exception unchanged, so it reaches the guest as it
                // was raised.
                throw NFILanguage.silenceException(ex);
            }
        }
    }
}
