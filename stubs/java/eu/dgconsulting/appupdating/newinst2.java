// Stand-in for the AppUpdating library's newinst2 service module; it has no process globals of its own.
package eu.dgconsulting.appupdating;

public class newinst2 {
	public static String _process_globals() throws Exception {
		return "";
	}
}
