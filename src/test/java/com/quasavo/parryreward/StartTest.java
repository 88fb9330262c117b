package com.quasavo.parryreward;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The app's start: Disclaimer routes a new user to sign-in and a signed-in one home. */
public class StartTest extends AppTest {

	@Test
	public void aNewUserIsSentToSignInAndASignedInUserHome() throws Exception {
		assertEquals(".LoginActivity", started(open(Disclaimer.class)));

		assertEquals(MainIndex.class, signIn(P).getClass());
		assertEquals(".MainIndex", started(open(Disclaimer.class)));
	}
}
