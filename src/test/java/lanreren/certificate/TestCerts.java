/*
 * Builds X.509 certificates for the tests, all signed with SHA256withRSA by one RSA key pair made
 * when the class loads. Every certificate has the same issuer, subject and serial, and is valid
 * from one day ago to one year ahead. make adds key usage, both key identifiers, an optional
 * authority information access entry and a CRL distribution point, while bare adds none of these.
 * sign adds extension 1.2.410.200014 last, when one is given, and then signs.
 */
package lanreren.certificate;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Makes certificates for the tests under a test CA of their own; the CA held in CaCert is never
 * used, so License.verify refuses every one of them.
 */
final class TestCerts {
	/**
	 * Licence content with no dates and no saml flag; the tests compare against it as parsed JSON.
	 */
	static final String JSON = "{\"productName\":\"ISign+\","
			+ "\"agent\":{\"count\":5,\"csAgent\":true,\"notesAgent\":false,\"sapAgent\":true},"
			+ "\"authentication\":{\"idpw\":true,\"pki\":false,\"otp\":true,\"kerberos\":true}}";
	static final String CRL = "http://crl.example.test/ca.crl";
	/**
	 * Made once per test run, so every certificate from this class shares one signing key and one
	 * authority key identifier.
	 */
	static final KeyPair CA = keyPair("RSA", 2048);

	/**
	 * Generates a key pair of the given algorithm and size, wrapping checked exceptions as
	 * IllegalStateException so that it can set the static CA field; an unknown algorithm or
	 * unsupported size fails at that point.
	 */
	static KeyPair keyPair(String algorithm, int size) {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
			generator.initialize(size);
			return generator.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** An RSA 2048 licence certificate carrying JSON and one OCSP location. */
	static X509Certificate licence() throws Exception {
		return make(keyPair("RSA", 2048).getPublic(), new DERUTF8String(JSON), "http://ocsp.example.test/");
	}

	/** A certificate for the key, signed by the test CA, valid from yesterday for a year. */
	static X509Certificate make(PublicKey key, ASN1Encodable extension, String... aiaUrls) throws Exception {
		JcaX509v3CertificateBuilder builder = builder(key);
		JcaX509ExtensionUtils utils = new JcaX509ExtensionUtils();
		// Key usage is marked critical; the other extensions are not.
		builder.addExtension(Extension.keyUsage, true,
				new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
		builder.addExtension(Extension.subjectKeyIdentifier, false, utils.createSubjectKeyIdentifier(key));
		builder.addExtension(Extension.authorityKeyIdentifier, false,
				utils.createAuthorityKeyIdentifier(CA.getPublic()));
		// The first URL gets the OCSP access method and any later ones the CA issuers method, so
		// two URLs give one of each.
		AccessDescription[] access = new AccessDescription[aiaUrls.length];
		for (int i = 0; i < aiaUrls.length; i++) {
			access[i] = new AccessDescription(i == 0 ? AccessDescription.id_ad_ocsp : AccessDescription.id_ad_caIssuers,
					new GeneralName(GeneralName.uniformResourceIdentifier, aiaUrls[i]));
		}
		// With no URLs the extension is left out entirely rather than added empty.
		if (access.length > 0) {
			builder.addExtension(Extension.authorityInfoAccess, false, new AuthorityInformationAccess(access));
		}
		builder.addExtension(Extension.cRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] {
				new DistributionPoint(new DistributionPointName(new GeneralNames(
						new GeneralName(GeneralName.uniformResourceIdentifier, CRL))), null, null) }));
		return sign(builder, extension);
	}

	/** An RSA 2048 certificate whose only extension is 1.2.410.200014, or none when that is null. */
	static X509Certificate bare(ASN1Encodable extension) throws Exception {
		return sign(builder(keyPair("RSA", 2048).getPublic()), extension);
	}

	private static JcaX509v3CertificateBuilder builder(PublicKey key) {
		// One day is 86400000 ms, so notBefore falls 24 hours back and notAfter 365 days ahead;
		// the long literals keep 365 days (31536000000 ms) from overflowing int.
		long now = System.currentTimeMillis();
		// Serial 0x8001 is 32769.
		return new JcaX509v3CertificateBuilder(
				new X500Name("CN=Test CA,O=Test"), BigInteger.valueOf(0x8001),
				new Date(now - 86400000L), new Date(now + 365L * 86400000L),
				new X500Name("CN=Licensee,O=Test"), key);
	}

	private static X509Certificate sign(JcaX509v3CertificateBuilder builder, ASN1Encodable extension)
			throws Exception {
		// A null extension leaves the certificate without 1.2.410.200014, which the tests use for
		// their null results.
		if (extension != null) {
			builder.addExtension(new ASN1ObjectIdentifier("1.2.410.200014"), false, extension);
		}
		return new JcaX509CertificateConverter().getCertificate(
				builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(CA.getPrivate())));
	}
}
