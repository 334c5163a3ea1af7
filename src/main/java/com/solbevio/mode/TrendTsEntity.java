/*
 * Plain mutable holder for a start and end timestamp pair, both defaulting to zero until set.
 */
package com.solbevio.mode;

public class TrendTsEntity {

	private long startTs;
	private long endTs;

	public long getEndTs() {
		return endTs;
	}

	public long getStartTs() {
		return startTs;
	}

	public void setEndTs(long endTs) {
		this.endTs = endTs;
	}

	public void setStartTs(long startTs) {
		this.startTs = startTs;
	}

}
