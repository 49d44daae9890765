/*
 * Throws an IllegalArgumentException with no message, ignoring its argument.
 */
package com.dorvaza.vk;

public final class IllegalArgumentThrower {

    public static void throwIllegal(Object object) {
        throw new IllegalArgumentException();
    }

}
