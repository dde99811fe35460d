/*
 * Extends BaseResponse and carries a PointDetail page plus four strings: userPoint, rule, exchange
 * and prize.
 */
package com.quaviza.android.doubang.response;

public class PointRequest extends BaseResponse {
	/**
	 * Every field starts null, and no getter here substitutes a default, unlike the getters in
	 * PesticideDetail.
	 */
	private PointDetail pointDetail;
	private String userPoint;
	private String rule;
	private String exchange;
	private String prize;

	public String getUserPoint() {
		return userPoint;
	}

	public void setUserPoint(String userPoint) {
		this.userPoint = userPoint;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public String getPrize() {
		return prize;
	}

	public void setPrize(String prize) {
		this.prize = prize;
	}

	public PointDetail getPointDetail() {
		return pointDetail;
	}

	public void setPointDetail(PointDetail pointDetail) {
		this.pointDetail = pointDetail;
	}
}
