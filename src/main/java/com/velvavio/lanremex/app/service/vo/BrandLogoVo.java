/*
 * Plain data holder pairing a logo path with a merchant id, exposed through getters and setters
 * with no checks or defaults.
 */
package com.velvavio.lanremex.app.service.vo;

public class BrandLogoVo {

	private String logoPath;
	private String merchantId;
	
	public String getLogoPath() {
		return logoPath;
	}
	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}
	public String getMerchantId() {
		return merchantId;
	}
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
}
