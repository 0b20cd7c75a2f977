/*
 * Checks License against TestCerts certificates, which the CA in CaCert did not sign. It covers
 * the messages verify gives when it refuses, how getLicenseData reads the extension JSON together
 * with the certificate dates, and main reading a file and printing a refused licence's error to
 * standard error with nothing on standard output.
 */
package lanreren.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lanreren.exception.LicenseCertificateException;
import lanreren.isignplus.ISignplusLicense;

public class LicenseTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Returns the message of the LicenseCertificateException that verify must throw; fail throws
	 * AssertionError, so the return after it is there only for the compiler.
	 */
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
		assertEquals("signature error", refusal(TestCerts.licence().getEncoded()));
		// Bytes that do not parse as a certificate get a different message from a bad signature.
		assertEquals("certificate error", refusal("no certificate".getBytes("UTF-8")));
	}

	@Test
	public void getLicenseDataReadsTheExtensionJson() throws Exception {
		X509Certificate cert = TestCerts.licence();
		ISignplusLicense data = new License().getLicenseData(cert.getEncoded());
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		// The JSON carries no dates, so these come from the certificate's validity, formatted as
		// yyyyMMdd.
		assertEquals(day.format(cert.getNotBefore()), data.getIssuedDate());
		assertEquals(day.format(cert.getNotAfter()), data.getExpiredDate());
		assertEquals("ISign+", data.getProductName());
		assertEquals(5, data.getAgent().getCount());
		assertTrue(data.getAgent().isCsAgent());
		assertFalse(data.getAgent().isNotesAgent());
		assertTrue(data.getAgent().isSapAgent());
		assertTrue(data.getAuthentication().isIdpw());
		assertFalse(data.getAuthentication().isPki());
		assertTrue(data.getAuthentication().isOtp());
		assertTrue(data.getAuthentication().isKerberos());
		// The test JSON has no saml key, so this flag keeps its default of false.
		assertFalse(data.getAuthentication().isSaml());
		// Without the extension there is no JSON to read, so the result is null.
		assertNull(new License().getLicenseData(TestCerts.bare(null).getEncoded()));
	}

	@Test
	public void mainReadsTheNamedFileAndPrintsNoDataForARefusedLicence() throws Exception {
		File file = folder.newFile("licence.cer");
		Files.write(file.toPath(), TestCerts.licence().getEncoded());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		PrintStream stderr = System.err;
		// Both streams are swapped for buffers and then restored in finally, so later tests print
		// normally even if main throws.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		System.setErr(new PrintStream(err, true, "UTF-8"));
		try {
			License.main(new String[] { file.getPath() });
		} finally {
			System.setOut(stdout);
			System.setErr(stderr);
		}
		assertEquals("", out.toString("UTF-8"));
		// The refusal reaches standard error as the exception's class name followed by its
		// message.
		assertTrue(err.toString("UTF-8").contains("LicenseCertificateException: signature error"));
	}
}
