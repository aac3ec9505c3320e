/*
 * Splits the Alipay result string on semicolons into resultStatus and result. memo and any other
 * part are ignored, and null input leaves both fields null.
 */
package com.velvavio.lanremex.app.basic.util;

/** 解析支付宝返回的 resultStatus={…};result={…};memo={…} */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null)
			return;
		for (String param : rawResult.split(";")) {
			// resultStatus is tested first because it also starts with "result".
			if (param.startsWith("resultStatus"))
				resultStatus = getValue(param, "resultStatus");
			else if (param.startsWith("result"))
				result = getValue(param, "result");
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Takes the text between key={ and the last }, e.g. resultStatus={abc} gives abc.
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
