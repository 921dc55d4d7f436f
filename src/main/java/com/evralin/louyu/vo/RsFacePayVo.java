/*
 * The payload sits in map, not data: a PayMap holding preId, nonce string, timestamp and sign, all
 * as strings.
 */
package com.evralin.louyu.vo;

/** 微信预支付单 */
public class RsFacePayVo extends BaseModel {
	private PayMap map;

	public PayMap getMap() {
		return map;
	}

	public static class PayMap {
		private String preId;
		private String nonceStr;
		private String timestamp;
		private String sign;

		public String getPreId() { return preId; }
		public String getNonceStr() { return nonceStr; }
		public String getTimestamp() { return timestamp; }
		public String getSign() { return sign; }
	}
}
