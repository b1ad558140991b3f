/*
 * Shared boxed Boolean constants for true and false.
 */
package org.sydetix;

public final class BooleanFlags {

    public static final Boolean TRUE_VALUE = true;
    public static final Boolean FALSE_VALUE = false;
}
