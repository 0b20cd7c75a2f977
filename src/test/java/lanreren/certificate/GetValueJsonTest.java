package lanreren.certificate;

import static org.junit.Assert.assertEquals;

import org.bouncycastle.asn1.DERUTF8String;
import org.junit.Test;

import com.google.gson.JsonParser;

public class GetValueJsonTest {

	@Test
	public void returnsTheExtensionJson() throws Exception {
		byte[] cert = TestCerts.make(TestCerts.keyPair("RSA", 2048).getPublic(),
				new DERUTF8String(TestCerts.JSON), "http://ocsp.example.test/").getEncoded();
		assertEquals(JsonParser.parseString(TestCerts.JSON), new GetValueJson().getJson(cert));
	}
}
