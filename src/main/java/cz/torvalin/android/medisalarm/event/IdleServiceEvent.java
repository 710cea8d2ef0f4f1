/*
 * An empty class with no fields; only its type carries meaning.
 */
package cz.torvalin.android.medisalarm.event;

public class IdleServiceEvent {
}
