/*
 * Replaces the NFI's native backend: a stand-in for the maker's backend, doing the native work
 * through jffi.
 */
package nfi.nativebackend;

import com.kenai.jffi.Library;
import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.nfi.backend.spi.NFIBackend;
import com.oracle.truffle.nfi.backend.spi.NFIBackendLibrary;
import com.oracle.truffle.nfi.backend.spi.NFIBackendSignatureBuilderLibrary;
import com.oracle.truffle.nfi.backend.spi.NFIBackendSignatureLibrary;
import com.oracle.truffle.nfi.backend.spi.types.NativeLibraryDescriptor;
import com.oracle.truffle.nfi.backend.spi.types.NativeSimpleType;

/**
 * The backend with id "native", found by the NFI's context with java.util.ServiceLoader. It is the
 * receiver of NFIBackendLibrary. Its class registers the library exports of all of this backend's
 * receiver classes, since it is always created before any of them.
 */
public final class NativeBackend implements NFIBackend {

    static {
        register(NFIBackendLibrary.class, NativeBackend.class, new BackendLibrary());
        register(NFIBackendSignatureBuilderLibrary.class, NativeSignatureBuilder.class, new NativeSignatureBuilder.BuilderLibrary());
        register(NFIBackendSignatureLibrary.class, NativeSignature.class, new NativeSignature.BackendSignatureLibrary());
        register(InteropLibrary.class, NativeLibrary.class, new NativeLibrary.Interop());
        register(InteropLibrary.class, NativeSymbol.class, new NativeSymbol.Interop());
        register(InteropLibrary.class, NativeClosure.class, new NativeClosure.Interop());
        register(InteropLibrary.class, LongDoubleBuffer.class, new LongDoubleBuffer.Interop());
    }

    /**
     * Registers the export of a library for a receiver class: every cached and uncached request
     * gets the one shared instance.
     */
    private static <L extends com.oracle.truffle.api.library.Library> void register(Class<L> libraryClass, Class<?> receiverClass, L library) {
        LibraryExport.register(receiverClass, new LibraryExport<L>(libraryClass, receiverClass, false, false, 0) {

            @Override
            protected L createUncached(Object receiver) {
                return library;
            }

            @Override
            protected L createCached(Object receiver) {
                return library;
            }
        });
    }

    @Override
    public String getId() {
        return "native";
    }

    @Override
    public CallTarget parse(NativeLibraryDescriptor descriptor) {
        return new LoadLibraryRootNode(descriptor).getCallTarget();
    }

    /**
     * Loads the described library each time it is called.
     */
    private static final class LoadLibraryRootNode extends RootNode {

        private final NativeLibraryDescriptor descriptor;

        LoadLibraryRootNode(NativeLibraryDescriptor descriptor) {
            super(null);
            this.descriptor = descriptor;
        }

        @Override
        public Object execute(VirtualFrame frame) {
            if (descriptor.isDefaultLibrary()) {
                return new NativeLibrary(Library.getDefault());
            }
            Library library = Library.openLibrary(descriptor.getFilename(), getFlags(descriptor));
            if (library == null) {
                throw new UnsatisfiedLinkError(Library.getLastError());
            }
            return new NativeLibrary(library);
        }

        /**
         * The dlopen flags of the descriptor, lazy and local unless it says otherwise.
         */
        private static int getFlags(NativeLibraryDescriptor descriptor) {
            int flags = 0;
            for (String flag : descriptor.getFlags()) {
                switch (flag) {
                    case "RTLD_GLOBAL" -> flags |= Library.GLOBAL;
                    case "RTLD_LOCAL" -> flags |= Library.LOCAL;
                    case "RTLD_LAZY" -> flags |= Library.LAZY;
                    case "RTLD_NOW" -> flags |= Library.NOW;
                    default -> throw new IllegalArgumentException("unknown flag " + flag);
                }
            }
            if ((flags & (Library.LAZY | Library.NOW)) == 0) {
                flags |= Library.LAZY;
            }
            if ((flags & (Library.GLOBAL | Library.LOCAL)) == 0) {
                flags |= Library.LOCAL;
            }
            return flags;
        }
    }

    /**
     * The types and signature builders of the backend.
     */
    private static final class BackendLibrary extends NFIBackendLibrary {

        @Override
        public boolean accepts(Object receiver) {
            return receiver instanceof NativeBackend;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

        @Override
        public Object getSimpleType(Object receiver, NativeSimpleType type) {
            return NativeType.simple(type);
        }

        @Override
        public Object getArrayType(Object receiver, NativeSimpleType type) {
            return NativeType.array(type);
        }

        @Override
        public Object getEnvType(Object receiver) {
            return NativeType.ENV;
        }

        @Override
        public Object createSignatureBuilder(Object receiver) {
            return new NativeSignatureBuilder();
        }
    }
}
