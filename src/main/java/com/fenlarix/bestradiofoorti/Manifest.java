/*
 * Holds the full name of the package's C2D_MESSAGE permission as a string constant.
 */
package com.fenlarix.bestradiofoorti;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.fenlarix.bestradiofoorti.C2D_MESSAGE";
    }
}
