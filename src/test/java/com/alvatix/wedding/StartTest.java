package com.alvatix.wedding;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the start goes to LoginActivity on a first run and to MainTab once logged in. */
public class StartTest extends JobTest {

	@Test
	public void firstRunReachesLogin() throws Exception {
		String screen = AppStart.reach("yes");
		assertTrue(screen, screen.startsWith("== " + LoginActivity.class.getName()));
	}

	@Test
	public void loggedInReachesMainTab() throws Exception {
		String screen = AppStart.reach("no");
		assertTrue(screen, screen.startsWith("== com.alvatix.wedding.newfragment.MainTab"));
		assertTrue(screen, screen.contains("未接单"));
	}
}
