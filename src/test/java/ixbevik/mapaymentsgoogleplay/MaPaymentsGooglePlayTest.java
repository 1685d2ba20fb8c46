package ixbevik.mapaymentsgoogleplay;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ixbevik.android.AndPremiumTest;

@RunWith(RobolectricTestRunner.class)
public class MaPaymentsGooglePlayTest {

	@After
	public void forgetPurchases() {
		BillingClient.clearPurchasesForTest();
	}

	/** Sends the order through the activity, as the game does, and gives "iAnswer:sAnswer". */
	private static String order(AndPremiumTest.Caller a, String command) {
		a.order(command);
		return a.getIAnswer() + ":" + a.getSAnswer();
	}

	@Test
	public void unpaidUntilAPurchaseIsRecordedAndAConsumableComesBackOnce() {
		BillingClient.clearPurchasesForTest();
		AndPremiumTest.Caller a = Robolectric.buildActivity(AndPremiumTest.Caller.class).setup().get();
		MaPaymentsGooglePlay payments = new MaPaymentsGooglePlay(a, "");
		a.payments = payments;
		payments.managed.add("premium");
		payments.unmanaged.add("coins");
		payments.queryProducts();

		assertEquals("1:", order(a, "billing:store"));
		assertEquals("1:", order(a, "billing:inventoryLoaded"));
		assertEquals("1:", order(a, "billing:wasUpdated"));
		assertEquals("0:", order(a, "billing:wasUpdated"));
		assertEquals("0:", order(a, "billing:has:premium"));
		// Nobody pays in the billing flow, and an unknown product does not even reach it.
		order(a, "billing:purchase:premium");
		assertEquals("", payments.lastResult);
		order(a, "billing:purchase:gold");
		assertEquals("failed", payments.lastResult);
		assertEquals("0:", order(a, "billing:has:premium"));
		assertEquals("0:", order(a, "billing:consume"));

		BillingClient.recordPurchaseForTest("premium");
		BillingClient.recordPurchaseForTest("coins");
		payments.queryProducts();
		assertEquals("1:", order(a, "billing:wasUpdated"));
		assertEquals("1:", order(a, "billing:has:premium"));
		assertEquals("1:coins", order(a, "billing:consume"));
		assertEquals("0:", order(a, "billing:consume"));

		// The store keeps the acknowledged product and has used up the consumable.
		payments.queryProducts();
		assertEquals("1:", order(a, "billing:has:premium"));
		assertEquals("0:", order(a, "billing:consume"));
	}
}
