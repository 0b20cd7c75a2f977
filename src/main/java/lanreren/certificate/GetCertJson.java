/*
 * Turns DER-encoded X.509 certificate bytes into a flat JsonObject of display strings. It holds
 * the version, the hex serial, the signature and hash algorithm, the issuer and subject names,
 * validity dates as yyyyMMdd, the public key algorithm and size, and text summaries of several
 * standard extensions. getJson does the parsing and calls the static helpers. Each helper takes
 * the raw getExtensionValue bytes, an OCTET STRING wrapping the extension, and returns null when
 * that extension is absent. The result also carries the JSON text stored in extension
 * 1.2.410.200014, and getJson returns null when that text cannot be read.
 */
package lanreren.certificate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveSpec;
import org.bouncycastle.pqc.math.linearalgebra.ByteUtils;

public class GetCertJson implements Serializable {

	private static final long serialVersionUID = -3674614321480283797L;

	/**
	 * Parsing goes through the BC provider, so malformed bytes raise CertificateException and a
	 * failed provider lookup raises NoSuchProviderException. Properties are added under fixed
	 * keys, and several of them hold null when their extension is missing.
	 */
	public JsonObject getJson(byte[] byteCert)
			throws CertificateException, NoSuchProviderException, IOException {
		JsonObject jsonResult = new JsonObject();
		JsonObject jsonExCert = new JsonObject();
		
		// Security.addProvider returns -1 and changes nothing when BC is already installed, so
		// repeated calls do not stack providers.
		Security.addProvider(new BouncyCastleProvider());
		CertificateFactory certFactory = CertificateFactory.getInstance("X.509", "BC");
		X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(byteCert));
      	 
		jsonResult.addProperty("version", String.valueOf(cert.getVersion()));
		// BigInteger.toByteArray keeps a sign byte, so serial 0x80 becomes bytes {0x00, 0x80} and
		// prints as "00 80".
		jsonResult.addProperty("serial", ByteUtils.toHexString(cert.getSerialNumber().toByteArray(), "", " "));
		jsonResult.addProperty("signAlgrithmName", cert.getSigAlgName());
		// The hash name is cut from the signature name, e.g. "SHA256WITHRSA" gives "SHA256".
		jsonResult.addProperty("sigHashAlg", getSignHashAlgorithm(cert.getSigAlgName()));
		jsonResult.addProperty("issuer", cert.getIssuerX500Principal().getName());
		
		// SimpleDateFormat uses the JVM default time zone, so the printed day can differ from the
		// UTC day stored in the certificate.
		DateFormat format = new SimpleDateFormat("yyyyMMdd");
		jsonResult.addProperty("issuedDate", format.format(cert.getNotBefore()));
		jsonResult.addProperty("expiredDate", format.format(cert.getNotAfter()));
		
		jsonResult.addProperty("subject", cert.getSubjectX500Principal().getName());

		String publicKeyInfo = "";
		if (cert.getPublicKey() instanceof RSAPublicKey) { // RSA
			RSAPublicKey rsaKey = (RSAPublicKey) cert.getPublicKey();
			int bitLength = rsaKey.getModulus().bitLength();
			// A modulus of 2047 or 1023 bits is shown as the nominal 2048 or 1024 size.
			if (bitLength == 2047)
				bitLength = 2048;
			else if (bitLength == 1023)
				bitLength = 1024;
			publicKeyInfo = rsaKey.getAlgorithm() + " (" + bitLength + " Bits)";
		} else if (cert.getPublicKey() instanceof ECPublicKey) { // ECC
			ECPublicKey ecKey = (ECPublicKey) cert.getPublicKey();
			String ecKeyAlgorithm = ecKey.getAlgorithm();
			if (ecKeyAlgorithm.equalsIgnoreCase("EC"))
				ecKeyAlgorithm = "ECC";
			ECNamedCurveSpec spec = (ECNamedCurveSpec) ecKey.getParams();
			// The size comes from the curve's field, so a 256-bit prime curve yields "ECC (256
			// Bits)".
			publicKeyInfo = ecKeyAlgorithm + " (" + spec.getCurve().getField().getFieldSize() + " Bits)";
		}
		jsonResult.addProperty("publicKey alg", publicKeyInfo);

		jsonResult.addProperty("authorityKeyIdentifier",
				getAuthorityKeyIdentifierInfo(cert.getExtensionValue(Extension.authorityKeyIdentifier.getId())));
		jsonResult.addProperty("authorityInfoAccess",
				getAuthorityInfoAccess(cert.getExtensionValue(Extension.authorityInfoAccess.getId())));
		byte[] subjectKeyIdentifier = cert.getExtensionValue(Extension.subjectKeyIdentifier.getId());
		// The hex covers the whole getExtensionValue encoding, so a 20-byte key id shows with its
		// two octet-string headers in front, 04 16 04 14, followed by the id.
		jsonResult.addProperty("subject key identifier",
				subjectKeyIdentifier == null ? null : ByteUtils.toHexString(subjectKeyIdentifier));
		jsonResult.addProperty("crldp",
				getCrldpInfo(cert.getExtensionValue(Extension.cRLDistributionPoints.getId())));
		jsonResult.addProperty("key usage", getKeyUsageInfo(cert));

		// The extension is unwrapped twice: first the getExtensionValue OCTET STRING, then its
		// contents, which must decode to an ASN.1 string whose text is a JSON object.
		byte[] byteExData = cert.getExtensionValue("1.2.410.200014");
		ASN1Primitive derObject = byteExData == null ? null : toDERObject(byteExData);
		if (derObject instanceof DEROctetString) {
			DEROctetString derOctetString = (DEROctetString) derObject;
			derObject = this.toDERObject(derOctetString.getOctets());
			if (derObject instanceof ASN1String) {
				ASN1String extensionString = (ASN1String) derObject;
				JsonParser jsonParse = new JsonParser();
				JsonElement jsonElement = jsonParse.parse(extensionString.getString());
				jsonExCert = jsonElement.getAsJsonObject();
				// The object is stored as a string property, so readers must parse it again.
				// GetValueJson and License.getLicenseData do so after stripping the quotes and
				// escapes.
				jsonResult.addProperty("jsonExCert", jsonExCert.toString());
				// The summary is returned only when the extension is an octet string holding an
				// ASN.1 string; an absent extension or any other shape ends in null.
				return jsonResult;
			}
		}
		return null;
	}
	/**
	 * For names without "ECDSA" or "RSA" the input comes back unchanged. Bare "ECDSA" maps to
	 * "SHA1", and "SHA384WITHECDSA" gives "SHA384".
	 */
	private static String getSignHashAlgorithm(String signAlgorithm) {
		int index = -1;
		if (signAlgorithm.equalsIgnoreCase("ECDSA")) {
			return "SHA1"; // SHA1WITHECDSA
		} else if (signAlgorithm.contains("ECDSA")) {
			index = signAlgorithm.indexOf("WITHECDSA");
			if (index > -1)
				return signAlgorithm.substring(0, index);
			index = signAlgorithm.indexOf("ECDSA");
			return signAlgorithm.substring(0, index);
		}
		else if (signAlgorithm.contains("RSA")) {
			index = signAlgorithm.indexOf("WITHRSA");
			if (index > -1)
				return signAlgorithm.substring(0, index);
			index = signAlgorithm.indexOf("RSA");
			return signAlgorithm.substring(0, index);
		} 
		
		return signAlgorithm;
	}

	private ASN1Primitive toDERObject(byte[] data) throws IOException {
		ByteArrayInputStream inStream = new ByteArrayInputStream(data);
		ASN1InputStream asnInputStream = new ASN1InputStream(inStream);
		return asnInputStream.readObject();
	}

	/**
	 * Builds e.g. "KeyID=ab cd, Certificate Issuer: Directory Address:..., Certificate
	 * SerialNumber=01" from whichever parts exist. It returns an empty string, not null, when the
	 * extension holds none of them.
	 */
	private static String getAuthorityKeyIdentifierInfo(byte[] extensionValue) {
		String info = null;
		if(extensionValue == null)
			return info;
		
		// Strips the getExtensionValue OCTET STRING so AuthorityKeyIdentifier sees the extension's
		// own DER bytes.
		ASN1OctetString akiOc = ASN1OctetString.getInstance(extensionValue);
		AuthorityKeyIdentifier authorityKeyIdentifier = AuthorityKeyIdentifier.getInstance(akiOc.getOctets());
		info = new String();
		if (authorityKeyIdentifier.getKeyIdentifier() != null) {
			byte[] keyIdentifier = authorityKeyIdentifier.getKeyIdentifier();
			info = ByteUtils.toHexString(keyIdentifier, "KeyID=", " ");
		}

		if (authorityKeyIdentifier.getAuthorityCertIssuer() != null) {
			if (info.length() > 0)
				info = info + ", ";
			
			GeneralName[] names = authorityKeyIdentifier.getAuthorityCertIssuer().getNames();
			if (names != null && names.length > 0) {
				info = info + "Certificate Issuer: Directory Address:";
				for (GeneralName name : names) {
					// Issuer names are appended back to back with no separator between them.
					info = info + name.toString();
				}
				
			}
		}
		
		if (authorityKeyIdentifier.getAuthorityCertSerialNumber() != null) {
			if (info.length() > 0)
				info = info + ", ";
			info = info + ByteUtils.toHexString(authorityKeyIdentifier.getAuthorityCertSerialNumber().toByteArray(), "Certificate SerialNumber=", " ");
		}
		
		return info;
	}
	
	
	/**
	 * Joins the locations of all access descriptions with ", "; null when the extension is absent
	 * or lists none.
	 */
	private static String getAuthorityInfoAccess(byte[] extensionValue) {
		String info = null;
		
		if(extensionValue == null)
			return info;
		
		ASN1OctetString aiaOc = ASN1OctetString.getInstance(extensionValue);
		AuthorityInformationAccess authorityInformationAccess = AuthorityInformationAccess.getInstance(aiaOc.getOctets());
		// A location whose tag getGeneralName does not handle adds the text "null" through string
		// concatenation.
		for(AccessDescription accessDescription:  authorityInformationAccess.getAccessDescriptions()) {
			GeneralName name = accessDescription.getAccessLocation();
			
			// Each location is also printed to standard output as it is read.
			System.out.println(getGeneralName(name));
			info = (info == null ? "" : info + ", ") + getGeneralName(name);
		}
		return info;
	}
	
	/**
	 * Only full-name URI entries count, and each match overwrites the previous one, so the result
	 * reflects only the last URI found.
	 */
	private static String getCrldpInfo(byte[] extensionValue) {
		String crldpInfo = null;
		if(extensionValue == null)
			return crldpInfo;
		
		ASN1OctetString crldpOc = ASN1OctetString.getInstance(extensionValue);
		 CRLDistPoint crldp = CRLDistPoint.getInstance(crldpOc.getOctets());
		 for(DistributionPoint dp : crldp.getDistributionPoints()) {
			 DistributionPointName dpn = dp.getDistributionPoint();
			 if ((dpn != null) && (dpn.getType() == DistributionPointName.FULL_NAME)) {
		        GeneralName[] genNames =
		            GeneralNames.getInstance(dpn.getName()).getNames();
		        for (GeneralName genName : genNames) {
		            if (genName.getTagNo() == GeneralName.uniformResourceIdentifier) {
		            	crldpInfo = "[1]CRL Distribution Point:Distribution Point Name:Full Name:URL=" + DERIA5String.getInstance(genName.getName()).getString();
		            }
		        }
		     }
		 }
		return crldpInfo;
	}

	// KeyUsage 비트 인덱스
	private static int digitalSignature = 0;
	private static int nonRepudiation = 1;
	private static int keyEncipherment = 2;
	private static int dataEncipherment = 3;
	private static int keyAgreement = 4;
	private static int keyCertSign = 5;
	private static int cRLSign = 6;
	private static int encipherOnly = 7;
	private static int decipherOnly = 8;
	
	/**
	 * Lists the set key-usage bits by name, in bit order, and appends the last byte of the
	 * encoding in hex. It returns null when the certificate has no key usage extension.
	 */
	private static String getKeyUsageInfo(X509Certificate certificate) {
		int i = 0;
		String keyUsageInfo = null;
		
		byte[] data = certificate.getExtensionValue(Extension.keyUsage.getId());
		if(data != null) {
			keyUsageInfo = "";
			
			// 마지막 1바이트 값 (16진수)
			String hexKeyUsage = ByteUtils.toHexString(data);
			// The last byte of the DER bit string carries the low flags. For digitalSignature plus
			// nonRepudiation the encoding ends 03 02 06 C0, so the tail shows C0 as two hex
			// digits.
			String tailKeyUsageInfo = " (" + hexKeyUsage.subSequence(hexKeyUsage.length() - 2, hexKeyUsage.length())+ ")"; 
			
			// getKeyUsage returns one boolean per bit, and i tracks the bit index to compare
			// against the constants above.
			for(boolean use : certificate.getKeyUsage()) {
				if(use) {
					if(keyUsageInfo.length() > 0)
						keyUsageInfo = keyUsageInfo + ", ";
					
					// Bit 0 comes first, so keyUsageInfo is still empty here and plain assignment
					// gives the same result as appending.
					if(i == digitalSignature)
						keyUsageInfo = "DigitalSignature";
					else if(i == nonRepudiation)
						keyUsageInfo = keyUsageInfo + "Non-Repudiation";
					else if(i == keyEncipherment) 
						keyUsageInfo = keyUsageInfo + "Key-Encipherment";
					else if(i == dataEncipherment) 
						keyUsageInfo = keyUsageInfo + "dataEncipherment";
					else if(i == keyAgreement) 
						keyUsageInfo = keyUsageInfo + "keyAgreement";
					else if(i == keyCertSign) 
						keyUsageInfo = keyUsageInfo + "keyCertSign";
					else if(i == cRLSign) 
						keyUsageInfo = keyUsageInfo + "cRLSign";
					else if(i == encipherOnly) 
						keyUsageInfo = keyUsageInfo + "encipherOnly";
					else if(i == decipherOnly) 
						keyUsageInfo = keyUsageInfo + "decipherOnly";
						
				}
				i++;
			}	
			keyUsageInfo = keyUsageInfo + tailKeyUsageInfo;
		}
		return keyUsageInfo;
	}
	
	
	/**
	 * Renders a GeneralName by its tag. IA5 types yield their raw text, a directory name yields
	 * X500Name text, and a registered ID yields dotted OID notation. An IP address yields the
	 * octet string's own text form, not a dotted address.
	 */
	private static String getGeneralName(GeneralName generalName) {
		switch (generalName.getTagNo()) {
			case GeneralName.otherName:
			case GeneralName.x400Address:
			case GeneralName.ediPartyName:
				return generalName.toString();
	
		    case GeneralName.rfc822Name:
		    case GeneralName.dNSName:
		    case GeneralName.uniformResourceIdentifier:
		    	return DERIA5String.getInstance(generalName.getName()).getString();

		    case GeneralName.directoryName:
		    	return X500Name.getInstance(generalName.getName()).toString();
	
		    case GeneralName.registeredID:
		    	return ASN1ObjectIdentifier.getInstance(generalName.getName()).getId();
	
		    case GeneralName.iPAddress:
		    	return DEROctetString.getInstance(generalName.getName()).toString();
	
		    default:
		        return null;
		}
	}
	
}
