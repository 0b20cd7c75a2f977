/*
 * Serializable bean of seven independent boolean flags, each with its own getter and setter. No
 * method links one flag to another, so any mix, including all false, can be held.
 */
package lanreren.isignplus;

import java.io.Serializable;

public class ISignplusAuthentication implements Serializable{
	/**
	 * A fixed UID lets serialized instances still deserialize after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -8812855291695277178L;
	/**
	 * Package-private, so classes in lanreren.isignplus can set these without the setters;
	 * all default to false.
	 */
	boolean idpw;
	/**
	 * None of the flags is transient, so each one is written out when the object is serialized.
	 */
	boolean pki;
	boolean otp;
	boolean fidoUaf;
	boolean fidoU2f;
	boolean saml;
	boolean kerberos;
	
	/**
	 * Returns the field itself, so a write made directly by a class in the same package shows here
	 * just as a setter call would.
	 */
	public boolean isIdpw() {
		return idpw;
	}
	public void setIdpw(boolean idpw) {
		this.idpw = idpw;
	}
	public boolean isPki() {
		return pki;
	}
	public void setPki(boolean pki) {
		this.pki = pki;
	}
	public boolean isOtp() {
		return otp;
	}
	public void setOtp(boolean otp) {
		this.otp = otp;
	}
	public boolean isFidoUaf() {
		return fidoUaf;
	}
	public void setFidoUaf(boolean fidoUaf) {
		this.fidoUaf = fidoUaf;
	}
	public boolean isFidoU2f() {
		return fidoU2f;
	}
	public void setFidoU2f(boolean fidoU2f) {
		this.fidoU2f = fidoU2f;
	}
	public boolean isSaml() {
		return saml;
	}
	public void setSaml(boolean saml) {
		this.saml = saml;
	}
	public boolean isKerberos() {
		return kerberos;
	}
	public void setKerberos(boolean kerberos) {
		this.kerberos = kerberos;
	}
	
	
}
