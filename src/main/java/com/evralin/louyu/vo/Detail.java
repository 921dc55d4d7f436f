/*
 * Cannot change after construction: the constructor sets product id, name, unit price and count,
 * and only getters follow. Price is a double, so sums of it may show binary rounding.
 */
package com.evralin.louyu.vo;

/** 订单明细，也是购物车里的一件商品 */
public class Detail {
	private int prodId;
	private String prodName;
	private double price;
	private int count;

	public Detail(int prodId, String prodName, double price, int count) {
		this.prodId = prodId;
		this.prodName = prodName;
		this.price = price;
		this.count = count;
	}

	public int getProdId() { return prodId; }
	public String getProdName() { return prodName; }
	public double getPrice() { return price; }
	public int getCount() { return count; }
}
