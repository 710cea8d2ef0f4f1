/*
 * Declares a final subclass of b2.a_2 that adds no members.
 */
package app.ui;

public final class AppDefaultComponent extends b2.a_2
{

}
