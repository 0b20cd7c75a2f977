/*
 * Checks and reads license certificates. verify parses the given certificate and the CA
 * certificate from CaCert, checks the signature against the CA key, rejects an expired notAfter
 * day, and requires the productName in extension 1.2.410.200014 to match the expected name.
 * getLicenseData does no signature check of its own: it reads the same extension through
 * GetCertJson, adds the validity dates and maps the result to ISignplusLicense with Gson. main
 * runs verify before getLicenseData.
 */
package lanreren.certificate;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import lanreren.exception.LicenseCertificateException;
import lanreren.exception.LicenseExpiredDateException;
import lanreren.exception.LicenseNameException;
import lanreren.isignplus.ISignplusLicense;

public class License implements Serializable {

	private static final long serialVersionUID = 3725464165173441418L;

	/**
	 * Returns true or throws. An expired certificate raises LicenseExpiredDateException, a name
	 * mismatch raises LicenseNameException, and the caught parsing and crypto exceptions become
	 * LicenseCertificateException.
	 */
	public boolean verify(byte[] byteCert, String productName)
			throws LicenseNameException,
					LicenseExpiredDateException, LicenseCertificateException{
		try {
			CaCert caCertHolder = new CaCert();
			byte[] byteCaCert = caCertHolder.returnCaCertification();
			
	        Security.addProvider(new BouncyCastleProvider());
	        CertificateFactory certFactory = CertificateFactory.getInstance("X.509", "BC");
	        X509Certificate cert = (X509Certificate)
	        		certFactory.generateCertificate(new ByteArrayInputStream(byteCert));
	        X509Certificate caCert = (X509Certificate)
	        		certFactory.generateCertificate(new ByteArrayInputStream(byteCaCert));
			
	        // Throws SignatureException when the certificate was not signed by the CA key, which
	        // surfaces as "signature error".
	        cert.verify(caCert.getPublicKey());
	        
	        DateFormat format = new SimpleDateFormat("yyyyMMdd");
			String expiredDate = format.format(cert.getNotAfter());
			
			String nowDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
			// yyyyMMdd strings order the same as their integer values, so a negative difference
			// means expiry was before today. An expiry day equal to today still passes.
			if(Integer.parseInt(expiredDate) 
					- Integer.parseInt(nowDate) < 0) {
				throw new LicenseExpiredDateException("");
			}
			
			// 확장 필드(1.2.410.200014)의 JSON 파싱
			JsonObject jsonExCert = new JsonObject();
			byte[] byteExData = cert.getExtensionValue("1.2.410.200014");
			// When the extension is not an octet string holding an ASN.1 string, jsonExCert stays
			// an empty object.
			ASN1Primitive derObject = toDERObject(byteExData);
			if (derObject instanceof DEROctetString) {
				DEROctetString derOctetString = (DEROctetString) derObject;
				derObject = this.toDERObject(derOctetString.getOctets());
				if (derObject instanceof ASN1String) {
					ASN1String extensionString = (ASN1String) derObject;
					JsonParser jsonParse = new JsonParser();
					JsonElement jsonElement = jsonParse.parse(extensionString.getString());
					jsonExCert = jsonElement.getAsJsonObject();
				}
			}
			
			// toString on a JSON string keeps its quotes, so "\"ISign+\"" is reduced to ISign+
			// before the case-insensitive compare.
			if (!productName.equalsIgnoreCase(jsonExCert.get("productName").toString()
					.replace("\"", ""))) {
				throw new LicenseNameException(productName);
			}
			
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			throw new LicenseCertificateException("IOException");
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			throw new LicenseCertificateException("Invalid key");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			throw new LicenseCertificateException("no such algorithm");
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
			throw new LicenseCertificateException("no such Provider");
		} catch (SignatureException e) {
			e.printStackTrace();
			throw new LicenseCertificateException("signature error");
		} catch (CertificateException e){
			e.printStackTrace();
			throw new LicenseCertificateException("certificate error");
		}
		
	}
	
	/**
	 * license data 취득 함수.
	 * @param byteCert 라이선스 인증서
	 * @return 라이선스 정보, 실패 시 null
	 */
	public ISignplusLicense getLicenseData(byte[] byteCert){
		// Null on the caught checked exceptions and when GetCertJson returns null (no readable
		// extension); runtime errors propagate.
		try {
			Gson gson = new Gson();
			GetCertJson getCertJson = new GetCertJson();
			JsonObject certJson = getCertJson.getJson(byteCert);
			if (certJson == null)
				return null;
			// toString on the stored string property gives a quoted literal with escaped quotes.
			// For example "{\"a\":\"b\"}" becomes {"a":"b"} once the outer quotes and every
			// backslash are removed.
			String exString = certJson.get("jsonExCert").toString();
			// 문자열 형식 맞추기
			exString = exString.substring(1, exString.length()-1);
			exString = exString.replace("\\", "");

			JsonParser jsonParser = new JsonParser();
			JsonObject certExJsonObject  = jsonParser.parse(exString).getAsJsonObject();
			
			// The yyyyMMdd validity dates from GetCertJson are copied into the extension object so
			// that Gson maps them along with the extension fields.
			String expiredDate = certJson.get("expiredDate").getAsString();
			String issuedDate = certJson.get("issuedDate").getAsString();
			certExJsonObject.addProperty("expiredDate", expiredDate);
			certExJsonObject.addProperty("issuedDate", issuedDate);
			
			// Gson ignores keys with no matching field and leaves missing fields at their
			// defaults.
			ISignplusLicense pentaExtension 
				= gson.fromJson(certExJsonObject.toString(), ISignplusLicense.class);			
			
			return pentaExtension;
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private ASN1Primitive toDERObject(byte[] data) throws IOException {
		ByteArrayInputStream inStream = new ByteArrayInputStream(data);
		ASN1InputStream asnInputStream = new ASN1InputStream(inStream);
		ASN1Primitive asn1Primitive = asnInputStream.readObject();
		// Closing both streams releases the ASN1InputStream along with its source.
		inStream.close();
		asnInputStream.close();
		return asn1Primitive;
	}
	
	/**
	 * Verifies a license file, then prints its license data. The file is the first argument, or
	 * the default path when none is given.
	 */
	public static void main(String[] args) {
		License li = new License();
		try {
			// The first argument, when present, overrides the built-in file path.
			byte[] byteCert = Files.readAllBytes(Paths.get(args.length > 0 ? args[0]
					: "D:\\licenseCheckModule\\20170809_LicenseChk\\isign_license.cer"));
			li.verify(byteCert, "ISign+");
			// This line runs only when verify returned without throwing.
			System.out.println(li.getLicenseData(byteCert));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (LicenseCertificateException e) {
			e.printStackTrace();
		} catch (LicenseNameException e) {
			e.printStackTrace();
		} catch (LicenseExpiredDateException e) {
			e.printStackTrace();
		}
		
	}

}
