package com.oracle.truffle.nfi;

import com.oracle.truffle.nfi.backend.spi.NFIBackend;

/**
 * What the signature nodes are handed: the backend that builds the signature.
 */
final class API {

    /**
     * Set once in the constructor and never reassigned.
     */
    final NFIBackend backend;

    API(NFIBackend backend) {
        this.backend = backend;
    }
}
