/*
 * Holds one static permission-name string constant, C2D_MESSAGE.
 */
package com.ixvafen.cinepe;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "br.com.festivalcinepe.permission.C2D_MESSAGE";
    }
}
