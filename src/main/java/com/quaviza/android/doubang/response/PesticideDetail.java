/*
 * Describes one pesticide product with twelve string fields, each reached through a getter and
 * setter pair. No getter ever returns null: each one replaces a null field with an empty string
 * and stores it, so the substitution sticks for later reads. Setters store whatever they are
 * given, including null, and the next get turns that null back into "".
 */
package com.quaviza.android.doubang.response;

/**
 * A plain holder rather than a BaseResponse subclass; PesticideResponse.Pesticide keeps a list of
 * these.
 */
public class PesticideDetail {
	/*
	 * 农药的ID
	 */
	private String id;
	/*
	 * 登记证号
	 */
	private String registrationNumber;
	/*
	 * 农药名称
	 */
	private String productName;
	/*
	 * 成分
	 */
	private String activeIngredient;
	/*
	 * 农药类型
	 */
	private String productType;
	/*
	 * 生产厂家
	 */
	private String manufactor;
	/*
	 * 产品标准号
	 */
	private String productStandardNum;
	/*
	 * 生产许可证
	 */
	private String productionLicense;

	/*
	 * 有效期
	 */
	private String expireTime;

	/*
	 * 防治作物
	 */
	private String controlObject;
	/*
	 * 具体用法说明
	 */
	private String instructions;
	/*
	 * 创建时间
	 */
	private String createTime;

	/**
	 * Reading changes state: after setId(null), getId() writes "" into id and returns it, so a
	 * later look at the field finds "" instead of null.
	 */
	public String getId() {
		if (id == null) {
			id = "";
		}
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRegistrationNumber() {
		if (registrationNumber == null) {
			registrationNumber = "";
		}
		return registrationNumber;
	}

	public void setRegistrationNumber(String registrationNumber) {
		this.registrationNumber = registrationNumber;
	}

	public String getProductName() {
		if (productName == null) {
			productName = "";
		}
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getActiveIngredient() {
		if (activeIngredient == null) {
			activeIngredient = "";
		}
		return activeIngredient;
	}

	public void setActiveIngredient(String activeIngredient) {
		this.activeIngredient = activeIngredient;
	}

	public String getProductType() {
		if (productType == null) {
			productType = "";
		}
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getManufactor() {
		if (manufactor == null) {
			manufactor = "";
		}
		return manufactor;
	}

	public void setManufactor(String manufactor) {
		this.manufactor = manufactor;
	}

	public String getProductStandardNum() {
		if (productStandardNum == null) {
			productStandardNum = "";
		}
		return productStandardNum;
	}

	public void setProductStandardNum(String productStandardNum) {
		this.productStandardNum = productStandardNum;
	}

	public String getProductionLicense() {
		if (productionLicense == null) {
			productionLicense = "";
		}
		return productionLicense;
	}

	public void setProductionLicense(String productionLicense) {
		this.productionLicense = productionLicense;
	}

	/**
	 * Kept as text; nothing here parses or checks the date format, and a missing value reads as
	 * "".
	 */
	public String getExpireTime() {
		if (expireTime == null) {
			expireTime = "";
		}
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getControlObject() {
		if (controlObject == null) {
			controlObject = "";
		}
		return controlObject;
	}

	public void setControlObject(String controlObject) {
		this.controlObject = controlObject;
	}

	public String getInstructions() {
		if (instructions == null) {
			instructions = "";
		}
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public String getCreateTime() {
		if (createTime == null) {
			createTime = "";
		}
		return createTime;
	}

	/**
	 * Passing null is allowed here, because getCreateTime maps it back to "" on the next read.
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
