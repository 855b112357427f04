package com.belnotec.app;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Test driving for the home and mine tabs, beside AppRun. */
final class HomeRun {
	private HomeRun() {
	}

	/** Runs the main looper until the condition holds (within 10 s). */
	static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			AppRun.idle(50);
		}
		assertTrue(what + "; last toast: " + AppRun.toast(), condition.getAsBoolean());
	}
}
