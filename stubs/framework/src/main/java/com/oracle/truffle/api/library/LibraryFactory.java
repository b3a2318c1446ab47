/*
 * Stand-in for the framework: makes the instances of one library. A library class X registers its
 * factory from its generated class XGen, which also holds the library's dispatching and default
 * instances.
 */
package com.oracle.truffle.api.library;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class LibraryFactory<T extends Library> {

    private static final Map<Class<?>, LibraryFactory<?>> FACTORIES = new ConcurrentHashMap<>();

    private final Class<T> libraryClass;
    private final T uncached;

    protected LibraryFactory(Class<T> libraryClass) {
        this.libraryClass = libraryClass;
        this.uncached = createDispatched(0);
    }

    protected static <T extends Library> void register(Class<T> libraryClass, LibraryFactory<T> factory) {
        FACTORIES.put(libraryClass, factory);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Library> LibraryFactory<T> resolve(Class<T> libraryClass) {
        LibraryFactory<?> factory = FACTORIES.get(libraryClass);
        if (factory == null) {
            try {
                Class.forName(libraryClass.getName() + "Gen", true, libraryClass.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("No generated factory for library " + libraryClass.getName(), e);
            }
            factory = FACTORIES.get(libraryClass);
        }
        return (LibraryFactory<T>) factory;
    }

    /** An instance whose messages are passed on to the library of each receiver. */
    protected abstract T createDispatchImpl();

    /** The library of receivers of receiverClass that export nothing: every message has its default. */
    protected abstract T createDefault(Class<?> receiverClass);

    public final T create(Object receiver) {
        LibraryExport<T> export = LibraryExport.lookup(libraryClass, receiver);
        return export != null ? export.createCached(receiver) : createDefault(receiverClass(receiver));
    }

    public final T getUncached(Object receiver) {
        LibraryExport<T> export = LibraryExport.lookup(libraryClass, receiver);
        return export != null ? export.createUncached(receiver) : createDefault(receiverClass(receiver));
    }

    /** The dispatching instance that caches nothing. */
    public final T getUncached() {
        return uncached;
    }

    /** A dispatching instance that caches the libraries of up to limit receivers. */
    public final T createDispatched(int limit) {
        T library = createDispatchImpl();
        library.dispatchLimit = limit;
        return library;
    }

    /** The library that a dispatching instance passes the receiver's message on to. */
    @SuppressWarnings("unchecked")
    protected final T dispatch(T dispatcher, Object receiver) {
        for (Library cached : dispatcher.dispatchCache) {
            if (cached.accepts(receiver)) {
                return (T) cached;
            }
        }
        if (dispatcher.dispatchCache.length < dispatcher.dispatchLimit) {
            T library = dispatcher.insert(create(receiver));
            Library[] cache = Arrays.copyOf(dispatcher.dispatchCache, dispatcher.dispatchCache.length + 1);
            cache[cache.length - 1] = library;
            dispatcher.dispatchCache = cache;
            return library;
        }
        return getUncached(receiver);
    }

    /** The class that a default library accepts. */
    public static Class<?> receiverClass(Object receiver) {
        return receiver == null ? Void.class : receiver.getClass();
    }
}
