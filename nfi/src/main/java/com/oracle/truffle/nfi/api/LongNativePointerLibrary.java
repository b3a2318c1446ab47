package com.oracle.truffle.nfi.api;

/**
 * The export of NativePointerLibrary for Long: a long is the address itself.
 */
final class LongNativePointerLibrary {

    private LongNativePointerLibrary() {
    }

    /**
     * Every Long counts as a pointer, zero included, so asPointer never fails.
     */
    static boolean isPointer(Long receiver) {
        return true;
    }

    static long asPointer(Long receiver) {
        return receiver;
    }
}
