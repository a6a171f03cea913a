package com.evledor.yueke.common;

/**
 * 推送消息
 */
public class PushMessageBean {

	private String content;
	// 毫秒
	private String createTime;
	// 1 活动 2 订单 3 系统 4 优惠券
	private int type;
	// 对应活动或订单的ID
	private String sourceId;
	private String url;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
