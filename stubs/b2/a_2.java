// Stand-in for the unidentified library base class of app.ui.AppDefaultComponent, which uses
// none of its members.
package b2;

public class a_2 {
}
