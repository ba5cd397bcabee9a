package ims.jmanual;

/**
* Programmers interface for getting the string in the search form
* -- not part of the Java Help API!
*/

public interface HelpViewerListener {

	/**
	 * Called with the decoded text of an "action:" ref; not called for ordinary page changes.
	 */
	public void querySubmitted(String query);
}
