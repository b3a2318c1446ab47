/*
 * Stand-in for the framework: marks a rarely taken branch. Nothing compiles here, so it records
 * nothing.
 */
package com.oracle.truffle.api.profiles;

public final class BranchProfile {

    private static final BranchProfile UNCACHED = new BranchProfile();

    private BranchProfile() {
    }

    public static BranchProfile create() {
        return new BranchProfile();
    }

    public static BranchProfile getUncached() {
        return UNCACHED;
    }

    public void enter() {
    }
}
