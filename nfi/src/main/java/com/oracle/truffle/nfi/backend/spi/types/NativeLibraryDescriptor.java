package com.oracle.truffle.nfi.backend.spi.types;

import java.util.List;

/**
 * A library to load: a file name with the RTLD flags, or the default library (no file name).
 */
public final class NativeLibraryDescriptor {

    private final String filename;
    private final List<String> flags;

    /**
     * A null filename means the default library; the flags list is stored as passed, so later
     * changes by the caller stay visible.
     */
    public NativeLibraryDescriptor(String filename, List<String> flags) {
        this.filename = filename;
        this.flags = flags;
    }

    public boolean isDefaultLibrary() {
        return filename == null;
    }

    public String getFilename() {
        return filename;
    }

    public List<String> getFlags() {
        return flags;
    }
}
