package ims.jmanual;

/**
 * Carries only the message of the exception raised while loading the helpset; the cause is not
 * kept.
 */
public class HelpViewerException extends Exception {

	public HelpViewerException() {
	}

	public HelpViewerException(String s) {
		super(s);
	}
}
