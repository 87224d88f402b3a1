/*
 * Keeps the text inside the braces of the resultStatus part, splitting on semicolons; with null
 * input or no such part, the status stays empty.
 */
package com.evranor.sdk.ui2;

/**
 * 支付宝返回结果, 形如 resultStatus={9000};memo={..};result={..}
 */
public class PayResult {
	private String resultStatus = "";

	public PayResult(String rawResult) {
		if (rawResult == null)
			return;
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}"))
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
