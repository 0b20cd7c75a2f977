/*
 * Checks that GetValueJson returns the extension JSON as a parsed element equal to TestCerts.JSON,
 * and returns null when the certificate has no such extension.
 */
package lanreren.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.google.gson.JsonParser;

public class GetValueJsonTest {

	@Test
	public void returnsTheExtensionJson() throws Exception {
		assertEquals(JsonParser.parseString(TestCerts.JSON),
				new GetValueJson().getJson(TestCerts.licence().getEncoded()));
		assertNull(new GetValueJson().getJson(TestCerts.bare(null).getEncoded()));
	}
}
