/*
 * Checked exception that keeps its message in its own field, and not in the superclass.
 */
package lanreren.exception;

public class LicenseNameException extends Exception {
	private static final long serialVersionUID = 1L;
	private String msg;
	
	public LicenseNameException(String msg) {
		this.msg = msg;
	}
	
	@Override
	public String getMessage() {
		return msg;
	}

}
