/*
 * Turns a tree of nodes describing a signature into a signature object built by the current
 * context's backend. BuildSignatureNode holds an ordered array of ArgumentBuilderNodes; each one
 * adds an argument type, sets the return type or marks varargs on one shared builder. GetTypeNode
 * subclasses produce NFIType values that pair a backend type with the cached state used for value
 * conversion. A function pointer type builds its own nested signature through a further
 * BuildSignatureNode, recursively and with the same API object.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.nfi.backend.spi.NFIBackendLibrary;
import com.oracle.truffle.nfi.backend.spi.NFIBackendSignatureBuilderLibrary;
import com.oracle.truffle.nfi.backend.spi.types.NativeSimpleType;
import com.oracle.truffle.nfi.backend.spi.util.ProfiledArrayBuilder.ArrayBuilderFactory;

/**
 * The root of a signature source: builds the signature with the context's backend.
 */
final class SignatureRootNode extends RootNode {

    @Child BuildSignatureNode buildSignature;

    SignatureRootNode(NFILanguage language, BuildSignatureNode buildSignature) {
        super(language);
        this.buildSignature = insert(buildSignature);
    }

    @Override
    public Object execute(VirtualFrame frame) {
        // A new API object wraps the context's backend on each execution, and every node below
        // receives it to reach that backend.
        return buildSignature.execute(new API(NFILanguage.getContext(this).backend));
    }

    abstract static class GetTypeNode extends Node {

        abstract Object execute(API api);
    }

    abstract static class GetSimpleTypeNode extends GetTypeNode {

        final NativeSimpleType type;

        GetSimpleTypeNode(NativeSimpleType type) {
            this.type = type;
        }

        Object getType(API api, NFIBackendLibrary backendLibrary) {
            // The cached state comes from the per-type table, so all types of the same kind share
            // converters; a simple type carries no signature.
            return new NFIType(SimpleTypeCachedState.get(type), backendLibrary.getSimpleType(api.backend, type), null);
        }
    }

    abstract static class GetArrayTypeNode extends GetTypeNode {

        final NativeSimpleType type;

        GetArrayTypeNode(NativeSimpleType type) {
            this.type = type;
        }

        Object getType(API api, NFIBackendLibrary backendLibrary) {
            // Every array type shares the ARRAY state whatever its element type; the element type
            // is passed only to the backend.
            return new NFIType(SimpleTypeCachedState.ARRAY, backendLibrary.getArrayType(api.backend, type), null);
        }
    }

    abstract static class GetEnvTypeNode extends GetTypeNode {

        Object getType(API api, NFIBackendLibrary backendLibrary) {
            // The env type uses ENV, whose managed argument count is 0, so the guest supplies no
            // argument for it.
            return new NFIType(SimpleTypeCachedState.ENV, backendLibrary.getEnvType(api.backend), null);
        }
    }

    /**
     * A function pointer type: natively a pointer, and to the guest a function of the nested
     * signature.
     */
    abstract static class GetSignatureTypeNode extends GetTypeNode {

        @Child BuildSignatureNode buildSignature;

        GetSignatureTypeNode(BuildSignatureNode buildSignature) {
            this.buildSignature = insert(buildSignature);
        }

        Object getType(API api, NFIBackendLibrary backendLibrary) {
            // The nested signature is built first, with the same api, and then the backend is
            // asked for a plain pointer type to carry it natively.
            NFISignature signature = (NFISignature) buildSignature.execute(api);
            return new NFIType(SignatureTypeCachedState.INSTANCE, backendLibrary.getSimpleType(api.backend, NativeSimpleType.POINTER), signature);
        }
    }

    abstract static class ArgumentBuilderNode extends Node {

        abstract void execute(API api, Object builder);
    }

    abstract static class AddArgumentNode extends ArgumentBuilderNode {

        @Child GetTypeNode argType;

        AddArgumentNode(GetTypeNode argType) {
            this.argType = insert(argType);
        }

        void addArgument(API api, Object builder, NFIBackendSignatureBuilderLibrary sigBuilderLib) {
            // The type node is evaluated on every execution, and its result is appended after any
            // arguments already added.
            sigBuilderLib.addArgument(builder, argType.execute(api));
        }
    }

    abstract static class SetRetTypeNode extends ArgumentBuilderNode {

        @Child GetTypeNode retType;

        SetRetTypeNode(GetTypeNode retType) {
            this.retType = insert(retType);
        }

        void setRetType(API api, Object builder, NFIBackendSignatureBuilderLibrary sigBuilderLib) {
            sigBuilderLib.setReturnType(builder, retType.execute(api));
        }
    }

    /**
     * Stands between the fixed and the variadic arguments.
     */
    abstract static class MakeVarargs extends ArgumentBuilderNode {

        void makeVarargs(API api, Object builder, NFIBackendSignatureBuilderLibrary sigBuilderLib) {
            // The backend receives this call at the point in argBuilders where the node sits,
            // after the arguments added before it.
            sigBuilderLib.makeVarargs(builder);
        }
    }

    abstract static class BuildSignatureNode extends Node {

        @Children final ArgumentBuilderNode[] argBuilders;

        BuildSignatureNode(ArgumentBuilderNode[] argBuilders) {
            this.argBuilders = insert(argBuilders);
        }

        abstract Object execute(API api);

        Object doBuild(API api, NFIBackendLibrary backendLibrary, NFIBackendSignatureBuilderLibrary sigBuilderLibrary, ArrayBuilderFactory factory) {
            // Each execution allocates a fresh builder that wraps the backend's builder and an
            // array builder from the factory, so repeated runs share no state.
            Object builder = new NFISignature.SignatureBuilder(backendLibrary.createSignatureBuilder(api.backend), factory.allocate());
            // Runs in array order, which fixes the argument order the backend sees.
            for (ArgumentBuilderNode argBuilder : argBuilders) {
                argBuilder.execute(api, builder);
            }
            // The library builds the finished signature from the wrapper; GetSignatureTypeNode
            // casts this result to NFISignature.
            return sigBuilderLibrary.build(builder);
        }
    }
}
