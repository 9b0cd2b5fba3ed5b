/*
 * Contract for chainable native ad views, with three size codes.
 */
package com.welveto.owl;

public interface INativeAd {
	public int SIZE_100 = 1;
	public int SIZE_120 = 2;
	public int SIZE_300 = 3;

	public void load();
	public void setNextAd(INativeAd adview);
}
