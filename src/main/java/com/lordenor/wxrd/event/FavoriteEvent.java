/*
 * Event with a favorite flag, which the no-argument constructor leaves false.
 */
package com.lordenor.wxrd.event;

public class FavoriteEvent {
	public boolean favorite;

	public FavoriteEvent() {
		super();
	}

	public FavoriteEvent(boolean favorite) {
		this.favorite = favorite;
	}

}
