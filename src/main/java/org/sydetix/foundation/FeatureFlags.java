/*
 * Holds the DEBUG switch as a boxed Boolean, set to false.
 */
package org.sydetix.foundation;

public final class FeatureFlags {
    public static final Boolean DEBUG = false;
}
