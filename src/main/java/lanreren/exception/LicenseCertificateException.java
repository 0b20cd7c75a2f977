/*
 * Checked exception whose message is handed to the Exception superclass, which returns it from
 * getMessage.
 */
package lanreren.exception;

public class LicenseCertificateException extends Exception {
	private static final long serialVersionUID = 1L;

	public LicenseCertificateException(String msg) {
		super(msg);
	}
}
