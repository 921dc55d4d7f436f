/*
 * Bundles one Master header with its list of Detail lines into a single order object.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 商户订单 */
public class OrderRequest {
	private Master master;
	private List<Detail> detail;

	public OrderRequest(Master master, List<Detail> detail) {
		this.master = master;
		this.detail = detail;
	}

	public Master getMaster() { return master; }
	public List<Detail> getDetail() { return detail; }

	/**
	 * Header of the order. total is a String while Detail prices are doubles, and payType is the
	 * only field that can be set after construction.
	 */
	public static class Master {
		private String userId;
		private String shopId;
		private String addressId;
		private String total;
		private String payType;

		public Master(String userId, String shopId, String addressId, String total) {
			this.userId = userId;
			this.shopId = shopId;
			this.addressId = addressId;
			this.total = total;
		}

		public void setPayType(String payType) { this.payType = payType; }
	}
}
