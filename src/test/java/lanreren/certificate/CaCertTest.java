/*
 * Parses the bytes from CaCert as an X.509 certificate and checks its signature against its own
 * public key, since verify throws unless that key signed it.
 */
package lanreren.certificate;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Test;

public class CaCertTest {

	@Test
	public void returnsASelfSignedCaCertificate() throws Exception {
		X509Certificate ca = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(new CaCert().returnCaCertification()));
		ca.verify(ca.getPublicKey());
	}
}
