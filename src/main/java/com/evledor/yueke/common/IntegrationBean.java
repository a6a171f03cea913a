package com.evledor.yueke.common;

/**
 * 积分变动记录
 */
public class IntegrationBean {

	private String changeTypeName;
	// 毫秒
	private String changeTime;
	// 变动数，直接显示，例如 "+100"
	private String changeNumber;

	public String getChangeTypeName() {
		return changeTypeName;
	}

	public void setChangeTypeName(String changeTypeName) {
		this.changeTypeName = changeTypeName;
	}

	public String getChangeTime() {
		return changeTime;
	}

	public void setChangeTime(String changeTime) {
		this.changeTime = changeTime;
	}

	public String getChangeNumber() {
		return changeNumber;
	}

	public void setChangeNumber(String changeNumber) {
		this.changeNumber = changeNumber;
	}

}
