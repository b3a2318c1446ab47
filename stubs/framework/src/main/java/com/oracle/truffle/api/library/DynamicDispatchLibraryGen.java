/*
 * Stand-in for the framework: the factory of DynamicDispatchLibrary. It has a single instance,
 * because no receiver dispatches dynamically.
 */
package com.oracle.truffle.api.library;

final class DynamicDispatchLibraryGen extends LibraryFactory<DynamicDispatchLibrary> {

    static {
        register(DynamicDispatchLibrary.class, new DynamicDispatchLibraryGen());
    }

    private DynamicDispatchLibraryGen() {
        super(DynamicDispatchLibrary.class);
    }

    @Override
    protected DynamicDispatchLibrary createDispatchImpl() {
        return new Default();
    }

    @Override
    protected DynamicDispatchLibrary createDefault(Class<?> receiverClass) {
        return new Default();
    }

    private static final class Default extends DynamicDispatchLibrary {

        @Override
        public boolean accepts(Object receiver) {
            return true;
        }
    }
}
