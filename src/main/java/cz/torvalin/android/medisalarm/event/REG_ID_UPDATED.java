/*
 * A singleton with a private constructor; INSTANCE is the only object of this type.
 */
package cz.torvalin.android.medisalarm.event;

public final class REG_ID_UPDATED {
    public final static REG_ID_UPDATED INSTANCE = new REG_ID_UPDATED();

    private REG_ID_UPDATED(){}
}
