package com.evledor.yueke.common;

/**
 * 车型及起步价
 */
public class CarTypeBean {

	private String vehicleTypeId;
	private String vehicleTypeName;
	// 起步价（元），直接显示，所以是文字
	private String feeMoney;
	// 起步价（积分）
	private String feeGrade;
	// 车型说明
	private String content;
	// 是否选中，仅客户端使用
	private boolean select;

	public String getVehicleTypeId() {
		return vehicleTypeId;
	}

	public void setVehicleTypeId(String vehicleTypeId) {
		this.vehicleTypeId = vehicleTypeId;
	}

	public String getVehicleTypeName() {
		return vehicleTypeName;
	}

	public void setVehicleTypeName(String vehicleTypeName) {
		this.vehicleTypeName = vehicleTypeName;
	}

	public String getFeeMoney() {
		return feeMoney;
	}

	public void setFeeMoney(String feeMoney) {
		this.feeMoney = feeMoney;
	}

	public String getFeeGrade() {
		return feeGrade;
	}

	public void setFeeGrade(String feeGrade) {
		this.feeGrade = feeGrade;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}
