/*
 * Lets game code ask its platform host to show or hide banner ads.
 */
package com.pelviza.squarerun;

public interface IActivityRequestHandler {
	public void showAds(boolean show);
}
