/*
 * Stand-in for the framework: found with java.util.ServiceLoader, it registers library exports of
 * receivers whose generated class is not found by the receiver's name (such as exports for Long).
 */
package com.oracle.truffle.api.library;

public interface EagerExportProvider {

    /**
     * The generated class whose initialization registers the exports.
     */
    Class<?> getExportsClass();
}
