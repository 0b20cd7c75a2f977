package lanreren.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.bouncycastle.asn1.DERUTF8String;
import org.junit.Test;

import lanreren.exception.LicenseCertificateException;
import lanreren.isignplus.ISignplusLicense;

public class LicenseTest {

	private static byte[] licence() throws Exception {
		return TestCerts.make(TestCerts.keyPair("RSA", 2048).getPublic(), new DERUTF8String(TestCerts.JSON),
				"http://ocsp.example.test/").getEncoded();
	}

	private static String refusal(byte[] cert) throws Exception {
		try {
			new License().verify(cert, "ISign+");
			fail("accepted a certificate not signed by the CA in CaCert");
			return null;
		} catch (LicenseCertificateException e) {
			return e.getMessage();
		}
	}

	@Test
	public void verifyRefusesCertificatesNotSignedByTheCa() throws Exception {
		assertEquals("signature error", refusal(licence()));
		assertEquals("certificate error", refusal("no certificate".getBytes("UTF-8")));
	}

	@Test
	public void getLicenseDataReadsTheExtensionJson() throws Exception {
		ISignplusLicense data = new License().getLicenseData(licence());
		assertEquals("ISign+", data.getProductName());
		assertEquals(5, data.getAgent().getCount());
		assertTrue(data.getAgent().isCsAgent());
		assertFalse(data.getAgent().isNotesAgent());
		assertTrue(data.getAgent().isSapAgent());
		assertTrue(data.getAuthentication().isIdpw());
		assertFalse(data.getAuthentication().isPki());
		assertTrue(data.getAuthentication().isOtp());
		assertTrue(data.getAuthentication().isKerberos());
		assertFalse(data.getAuthentication().isSaml());
	}
}
