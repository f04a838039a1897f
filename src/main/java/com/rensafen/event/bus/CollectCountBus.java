/*
 * Event payload carrying a count and a boolean flag. It is a plain mutable holder with no
 * behaviour, and toString prints both fields for logging.
 */
package com.rensafen.event.bus;

public class CollectCountBus {

	private int count;
	
	private boolean isUpdataOrder;

	public CollectCountBus(int count, boolean isUpdataOrder) {
		super();
		this.count = count;
		this.isUpdataOrder = isUpdataOrder;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isUpdataOrder() {
		return isUpdataOrder;
	}

	public void setUpdataOrder(boolean isUpdataOrder) {
		this.isUpdataOrder = isUpdataOrder;
	}

	@Override
	public String toString() {
		return "CollectCountBus [count=" + count + ", isUpdataOrder="
				+ isUpdataOrder + "]";
	}

}
