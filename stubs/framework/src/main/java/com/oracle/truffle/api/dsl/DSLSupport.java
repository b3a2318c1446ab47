/*
 * Stand-in for the framework: helpers of generated code.
 */
package com.oracle.truffle.api.dsl;

public final class DSLSupport {

    private DSLSupport() {
    }

    public static boolean assertIdempotence(boolean guardValue) {
        return guardValue;
    }
}
