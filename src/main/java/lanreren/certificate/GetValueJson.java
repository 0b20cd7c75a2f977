package lanreren.certificate;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Serializable;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

public class GetValueJson implements Serializable {

	private static final long serialVersionUID = -3710817884655310234L;

	/**
	 * "jsonExCert" holds the extension JSON as a string, so toString yields a quoted literal with
	 * escaped quotes. Null when GetCertJson returns null, as for a certificate without the extension.
	 */
	public JsonObject getJson(byte[] byteCert) 
			throws CertificateException, NoSuchProviderException, IOException {
		
		GetCertJson getCertJson = new GetCertJson();
		JsonObject certJson = getCertJson.getJson(byteCert);
		if (certJson == null)
			return null;
		
		String exString = certJson.get("jsonExCert").toString();
		// 문자열 형식 맞추기
		exString = exString.substring(1, exString.length()-1);
		exString = exString.replace("\\", "");
		
		JsonParser jsonParser = new JsonParser();
		JsonObject certExJsonObject  = jsonParser.parse(exString).getAsJsonObject();
		
		return certExJsonObject;
	}
	
}
