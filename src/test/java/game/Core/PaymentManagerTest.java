/*
 * Checks that PaymentManager.getErrorMessage maps each payment result code to its own message, by
 * comparing one known display line per code.
 */
package game.Core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PaymentManagerTest {
	private static String firstLine(int resultCode) {
		return PaymentManager.getErrorMessage(resultCode)[0];
	}

	@Test
	public void eachFailureCodeShowsItsMessage() {
		assertEquals("It seems you haven't", firstLine(-19));
		assertEquals("Sending SMS has failed", firstLine(-27));
		assertEquals("Cannot sign in to your", firstLine(-26));
		assertEquals("on the device has", PaymentManager.getErrorMessage(-21)[2]);
		assertEquals("for this item has", PaymentManager.getErrorMessage(-20)[2]);
		assertEquals("You have already", firstLine(-18));
		assertEquals("No payment methods are", firstLine(-13));
		// Any other code, a positive one included, is the general service error.
		assertEquals("There was a problem with", firstLine(2));
	}
}
