/*
 * Builds a vote query for a coupon id and sends it through Downloader on a new thread for each
 * call; vote and downVote differ only in the vote value.
 */
package ru.alrobex.categorycoupons;

import ru.alrobex.common.network.Downloader;

/**
 * Sends a coupon vote to the coupon server in the background; the answer is not read.
 */
public class Voter {
	private static final String VOTE_URL = "http://coupons.example/allCoupons/vote.php?coupon_id=";
	private static final String VOTE_PARAM = "&vote=";

	private static Voter instance;

	/**
	 * Created lazily under the class lock, so concurrent first calls share one instance.
	 */
	public static synchronized Voter getInstance() {
		if (instance == null) {
			instance = new Voter();
		}
		return instance;
	}

	public void vote(long couponId) {
		send(couponId, "good");
	}

	public void downVote(long couponId) {
		send(couponId, "bad");
	}

	private void send(long couponId, String vote) {
		// Coupon 1004 with downVote gives a query ending in coupon_id=1004&vote=bad.
		final String url = VOTE_URL + couponId + VOTE_PARAM + vote;
		// Network calls on Android's main thread throw, so each vote runs on its own thread; the
		// result and any failure are dropped.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Downloader.getFileFromUrl(url);
			}
		}).start();
	}
}
