/*
 * Checks how MaPaymentsOld answers billing orders through iAnswer and sAnswer. Store is a subclass
 * whose purchase records a successful result at once. The order helper sends one command and joins
 * the two answers as "int:string". Before any purchase every count reads 0. After premium and
 * coins are bought, wasUpdated, has, purchased and consume each report them as the test traces.
 */
package ixbevik.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaPaymentsOldTest {

	/** A caller's store: a purchase of "coins" is a consumable, any other stays owned. */
	static class Store extends MaPaymentsOld {
		Store() {
			super(RuntimeEnvironment.getApplication());
		}

		@Override
		public void purchase(String name) {
			lastResult = "success";
			justpurchased.add(name);
			// Coins go to the consumed set and anything else to purchased; this split decides the
			// has: and consume answers below.
			if (name.equals("coins")) consumed.add(name);
			else purchased.add(name);
			wasUpdated = true;
		}

		@Override
		public void destroy() {
		}

		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			return false;
		}
	}

	private static String order(Store store, String command) {
		store.order(command);
		return store.iAnswer + ":" + store.sAnswer;
	}

	@Test
	public void answersTheBillingOrdersOfTheCallersStore() {
		Store store = new Store();
		assertEquals("1:", order(store, "billing:store"));
		assertEquals("0:", order(store, "billing:inventoryLoaded"));
		assertEquals("0:", order(store, "billing:has:premium"));
		assertEquals("0:", order(store, "billing:purchased"));

		order(store, "billing:purchase:premium");
		order(store, "billing:purchase:coins");
		assertEquals("success", store.lastResult);
		assertEquals("1:", order(store, "billing:wasUpdated"));
		// Reading wasUpdated clears it: 1 on the first order, 0 on the next.
		assertEquals("0:", order(store, "billing:wasUpdated"));
		assertEquals("1:", order(store, "billing:has:premium"));
		// The consumable coins are not kept as owned.
		assertEquals("0:", order(store, "billing:has:coins"));
		// purchased hands out one name per order, coins then premium, and 0 with an empty string
		// once none are left.
		assertEquals("1:coins", order(store, "billing:purchased"));
		assertEquals("1:premium", order(store, "billing:purchased"));
		assertEquals("0:", order(store, "billing:purchased"));
		assertEquals("1:coins", order(store, "billing:consume"));
		// consume hands coins out once, then answers 0.
		assertEquals("0:", order(store, "billing:consume"));
	}
}
