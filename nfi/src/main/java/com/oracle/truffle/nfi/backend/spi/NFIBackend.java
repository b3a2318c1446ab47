package com.oracle.truffle.nfi.backend.spi;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.nfi.backend.spi.types.NativeLibraryDescriptor;

/**
 * A backend that does the native work: loads libraries, and through its libraries gives types,
 * builds signatures and calls. The NFI finds it with java.util.ServiceLoader by its id. The backend
 * object is the receiver of NFIBackendLibrary.
 */
public interface NFIBackend {

    /**
     * The NFI compares this against the requested backend, so two backends sharing an id cannot be
     * told apart.
     */
    String getId();

    /**
     * A call target that loads the described library and returns it: an object whose members are
     * its symbols.
     */
    CallTarget parse(NativeLibraryDescriptor descriptor);
}
