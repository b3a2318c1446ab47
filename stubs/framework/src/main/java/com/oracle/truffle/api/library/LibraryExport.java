/*
 * Stand-in for the framework: the export of a library for one receiver class. Exports are
 * registered by the receiver's generated class (same package, simple name + "Gen"), which is loaded
 * the first time a receiver of that class is looked up, and by the EagerExportProviders.
 */
package com.oracle.truffle.api.library;

import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class LibraryExport<T extends Library> {

    private static final Map<Class<?>, List<LibraryExport<?>>> EXPORTS = new ConcurrentHashMap<>();
    private static final Set<Class<?>> LOADED = ConcurrentHashMap.newKeySet();
    private static volatile boolean eagerLoaded;

    private final Class<? extends T> library;

    protected LibraryExport(Class<? extends T> library, Class<?> receiverClass, boolean isDefaultExport, boolean isAOT, int priority) {
        // Only library is kept and the other arguments are ignored, so priority orders nothing
        // here, unlike in the framework.
        this.library = library;
    }

    protected abstract T createUncached(Object receiver);

    protected abstract T createCached(Object receiver);

    public static void register(Class<?> receiverClass, LibraryExport<?>... exports) {
        EXPORTS.computeIfAbsent(receiverClass, c -> new CopyOnWriteArrayList<>()).addAll(List.of(exports));
    }

    /** The export of library for the receiver's class or its nearest superclass, or null. */
    @SuppressWarnings("unchecked")
    static <T extends Library> LibraryExport<T> lookup(Class<T> library, Object receiver) {
        if (!eagerLoaded) {
            eagerLoaded = true;
            for (EagerExportProvider provider : ServiceLoader.load(EagerExportProvider.class)) {
                initialize(provider.getExportsClass().getName(), provider.getExportsClass().getClassLoader());
            }
        }
        for (Class<?> c = receiver == null ? null : receiver.getClass(); c != null; c = c.getSuperclass()) {
            if (LOADED.add(c)) {
                initialize(c.getPackageName() + "." + c.getSimpleName() + "Gen", c.getClassLoader());
            }
            for (LibraryExport<?> export : EXPORTS.getOrDefault(c, List.of())) {
                if (export.library == library) {
                    return (LibraryExport<T>) export;
                }
            }
        }
        return null;
    }

    private static void initialize(String generatedClassName, ClassLoader loader) {
        try {
            Class.forName(generatedClassName, true, loader);
        } catch (ClassNotFoundException e) {
            // the receiver class exports nothing of its own
        }
    }
}
