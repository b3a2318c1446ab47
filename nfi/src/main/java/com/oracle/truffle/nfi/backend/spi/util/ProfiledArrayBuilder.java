/*
 * Builders from one ArrayBuilderFactory start at the largest count an earlier builder finished
 * with, sharing that count as mutable state written by getFinalArray.
 */
package com.oracle.truffle.nfi.backend.spi.util;

import java.util.Arrays;

/**
 * Collects elements into an array whose first size is the largest count its factory has seen.
 */
public final class ProfiledArrayBuilder<T> {

    private final ArrayBuilderFactory factory;
    private Object[] elements;
    private int count;

    private ProfiledArrayBuilder(ArrayBuilderFactory factory) {
        this.factory = factory;
        // A fresh factory has expectedSize 0, so the first add must grow the array.
        this.elements = new Object[factory.expectedSize];
    }

    public void add(T element) {
        if (count == elements.length) {
            // Doubles with a floor of 4: capacities go 0, 4, 8, 16, and a full array of 5 grows to
            // 10.
            elements = Arrays.copyOf(elements, Math.max(4, 2 * count));
        }
        elements[count++] = element;
    }

    @SuppressWarnings("unchecked")
    public T[] getFinalArray(T[] emptyArray) {
        // Only grows: a build of 3 after one of 7 leaves 7.
        factory.expectedSize = Math.max(factory.expectedSize, count);
        // An empty builder yields a length-0 array typed like emptyArray.
        return (T[]) Arrays.copyOf(elements, count, emptyArray.getClass());
    }

    public static final class ArrayBuilderFactory {

        private int expectedSize;

        private ArrayBuilderFactory() {
        }

        public static ArrayBuilderFactory create() {
            return new ArrayBuilderFactory();
        }

        public <T> ProfiledArrayBuilder<T> allocate() {
            return new ProfiledArrayBuilder<>(this);
        }
    }
}
