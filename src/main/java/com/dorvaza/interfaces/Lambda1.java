/*
 * A callback taking one value of type T and returning nothing.
 */
package com.dorvaza.interfaces;

public interface Lambda1<T> {
    void invoke(T t);
}
