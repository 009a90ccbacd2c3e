/*
 * A one-argument function whose apply may throw the checked exception E.
 */
package net.obdenex.anvilenhanced.lib;

@FunctionalInterface
interface ThrowingFunction<T, R, E extends Exception> {
    R apply(T t) throws E;
}
