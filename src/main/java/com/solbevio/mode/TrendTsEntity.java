package com.solbevio.mode;

/**
 * Holds a start and end timestamp; setters never check their order.
 */
public class TrendTsEntity {

	private long starTs;
	private long endTs;

	public long getEndTs() {
		return endTs;
	}

	public long getStarTs() {
		return starTs;
	}

	public void setEndTs(long endTs) {
		this.endTs = endTs;
	}

	public void setStarTs(long starTs) {
		this.starTs = starTs;
	}

}
