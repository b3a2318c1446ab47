/**
 * Stand-in for the framework's SDK module. It is empty: the NFI's module-info requires it and
 * nothing uses it.
 */
module org.graalvm.sdk {
}
