package com.evledor.yueke.common;

import java.util.List;

/**
 * 目的地（机场、火车站），可带下级目的地
 */
public class DestinationBean {

	private String id;
	private String parentId;
	private String destinationName;
	// 下级目的地
	private List<DestinationBean> destinationList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	public List<DestinationBean> getDestinationList() {
		return destinationList;
	}

	public void setDestinationList(List<DestinationBean> destinationList) {
		this.destinationList = destinationList;
	}

}
