/*
 * Checks the JSON summary that GetCertJson builds from a DER-encoded certificate made by
 * TestCerts. It covers the text form of each field, JSON null for absent extensions, and a null
 * result when extension 1.2.410.200014 is missing or holds something other than a string. Each
 * test makes fresh keys, so values that depend on a key are worked out from the certificate or the
 * CA key rather than written as constants.
 */
package lanreren.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class GetCertJsonTest {

	private static final DERUTF8String EXTENSION = new DERUTF8String(TestCerts.JSON);

	/**
	 * Makes and encodes a certificate for the public half of the key with the given extension and
	 * AIA URLs, then summarises it; passing no URLs leaves out the AIA extension.
	 */
	private static JsonObject summary(KeyPair key, ASN1Encodable extension, String... aiaUrls) throws Exception {
		return new GetCertJson().getJson(TestCerts.make(key.getPublic(), extension, aiaUrls).getEncoded());
	}

	@Test
	public void summarisesAnRsaCertificate() throws Exception {
		X509Certificate cert = TestCerts.licence();
		JsonObject json = new GetCertJson().getJson(cert.getEncoded());
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		byte[] keyId = new JcaX509ExtensionUtils().createAuthorityKeyIdentifier(TestCerts.CA.getPublic())
				.getKeyIdentifier();

		assertEquals("3", json.get("version").getAsString());
		// Serial 0x8001 has its top bit set, so DER puts a zero byte in front, giving three
		// space-separated bytes.
		assertEquals("00 80 01", json.get("serial").getAsString());
		assertEquals("SHA256", json.get("sigHashAlg").getAsString());
		// The builder names the issuer CN first, but the summary lists the name parts in the
		// opposite order.
		assertEquals("O=Test,CN=Test CA", json.get("issuer").getAsString());
		assertEquals("O=Test,CN=Licensee", json.get("subject").getAsString());
		assertEquals(day.format(cert.getNotBefore()), json.get("issuedDate").getAsString());
		assertEquals(day.format(cert.getNotAfter()), json.get("expiredDate").getAsString());
		assertEquals("RSA (2048 Bits)", json.get("publicKey alg").getAsString());
		// The regex adds a space after each hex pair except the last, so a1b2c3 becomes a1 b2 c3.
		assertEquals("KeyID=" + Hex.toHexString(keyId).replaceAll("(..)(?!$)", "$1 "),
				json.get("authorityKeyIdentifier").getAsString());
		assertEquals("http://ocsp.example.test/", json.get("authorityInfoAccess").getAsString());
		assertEquals("[1]CRL Distribution Point:Distribution Point Name:Full Name:URL=" + TestCerts.CRL,
				json.get("crldp").getAsString());
		// digitalSignature (0x80) plus nonRepudiation (0x40) gives the c0 shown.
		assertEquals("DigitalSignature, Non-Repudiation (c0)", json.get("key usage").getAsString());
		// Both sides are compared as parsed JSON, so key order and spacing do not matter.
		assertEquals(JsonParser.parseString(TestCerts.JSON),
				JsonParser.parseString(json.get("jsonExCert").getAsString()));
	}

	@Test
	public void namesTheEcKeySizeAndRefusesAnExtensionWithoutAString() throws Exception {
		JsonObject json = summary(TestCerts.keyPair("EC", 256), EXTENSION);
		assertEquals("ECC (256 Bits)", json.get("publicKey alg").getAsString());
		// This call to summary passed no URLs, so the AIA entry is JSON null rather than missing.
		assertTrue(json.get("authorityInfoAccess").isJsonNull());
		// An integer in the licence extension makes the whole result null, not just one field.
		assertNull(summary(TestCerts.keyPair("RSA", 2048), new ASN1Integer(1)));
	}

	@Test
	public void leavesAbsentExtensionsNull() throws Exception {
		JsonObject json = new GetCertJson().getJson(TestCerts.bare(EXTENSION).getEncoded());
		assertTrue(json.get("subject key identifier").isJsonNull());
		assertTrue(json.get("authorityKeyIdentifier").isJsonNull());
		assertTrue(json.get("crldp").isJsonNull());
		assertTrue(json.get("key usage").isJsonNull());
		assertNull(new GetCertJson().getJson(TestCerts.bare(null).getEncoded()));
	}

	@Test
	public void joinsAuthorityInfoAccessLocations() throws Exception {
		// The first URL becomes the OCSP location and the second a CA issuers location; the
		// summary joins both with a comma and a space.
		assertEquals("http://ocsp.example.test/, http://ca.example.test/ca.cer",
				summary(TestCerts.keyPair("RSA", 2048), EXTENSION, "http://ocsp.example.test/",
						"http://ca.example.test/ca.cer").get("authorityInfoAccess").getAsString());
	}
}
