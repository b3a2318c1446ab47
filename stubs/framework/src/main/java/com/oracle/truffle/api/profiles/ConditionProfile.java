/*
 * Stand-in for the framework: marks a condition whose values a compiler could profile. Nothing
 * compiles here, so it records nothing.
 */
package com.oracle.truffle.api.profiles;

public final class ConditionProfile {

    private static final ConditionProfile UNCACHED = new ConditionProfile();

    private ConditionProfile() {
    }

    public static ConditionProfile create() {
        return new ConditionProfile();
    }

    public static ConditionProfile getUncached() {
        return UNCACHED;
    }

    public boolean profile(boolean value) {
        return value;
    }

    public void disable() {
    }

    public void reset() {
    }
}
