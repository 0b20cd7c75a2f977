package lanreren.certificate;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.google.gson.JsonParser;

public class GetValueJsonTest {

	@Test
	public void returnsTheExtensionJson() throws Exception {
		assertEquals(JsonParser.parseString(TestCerts.JSON),
				new GetValueJson().getJson(TestCerts.licence().getEncoded()));
	}
}
