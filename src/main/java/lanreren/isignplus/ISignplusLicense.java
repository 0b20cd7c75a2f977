package lanreren.isignplus;

import java.io.Serializable;

import com.google.gson.Gson;

/**
 * License data: the JSON of extension 1.2.410.200014, filled by field name, with the
 * certificate's issued and expired dates (yyyyMMdd).
 */
public class ISignplusLicense implements Serializable{
	private static final long serialVersionUID = 4630791856215317906L;
	private String productName;
	private String issuedDate;
	private String expiredDate;
	private ISignplusAgent agent;
	private ISignplusAuthentication authentication;
	
	public String getProductName() {
		return productName;
	}
	public String getIssuedDate() {
		return issuedDate;
	}
	public String getExpiredDate() {
		return expiredDate;
	}
	public ISignplusAgent getAgent() {
		return agent;
	}
	public ISignplusAuthentication getAuthentication() {
		return authentication;
	}
	
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
