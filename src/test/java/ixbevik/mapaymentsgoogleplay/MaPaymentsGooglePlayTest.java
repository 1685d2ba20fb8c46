package ixbevik.mapaymentsgoogleplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ixbevik.android.AndPremiumTest;
import ixbevik.libande.AndAppHelperEssentialTest;
import ixbevik.libese.IActivityHandler;

@RunWith(RobolectricTestRunner.class)
public class MaPaymentsGooglePlayTest {

	@After
	public void forgetPurchases() {
		BillingClient.clearPurchasesForTest();
	}

	/** Sends the order through the activity, as the game does, and gives "iAnswer:sAnswer". */
	private static String order(IActivityHandler a, String command) {
		a.order(command);
		return a.getIAnswer() + ":" + a.getSAnswer();
	}

	/**
	 * Builds payments as an app does: the products are added after the constructor, and the store
	 * answers once the main thread runs.
	 */
	private static MaPaymentsGooglePlay connect(IActivityHandler a, String managed, String unmanaged) {
		MaPaymentsGooglePlay payments = new MaPaymentsGooglePlay((android.content.Context) a, "");
		payments.managed.add(managed);
		payments.unmanaged.add(unmanaged);
		shadowOf(Looper.getMainLooper()).idle();
		return payments;
	}

	@Test
	public void unpaidWithoutARecordedPurchase() {
		AndPremiumTest.Caller a = Robolectric.buildActivity(AndPremiumTest.Caller.class).setup().get();
		MaPaymentsGooglePlay payments = connect(a, "premium", "coins");
		a.payments = payments;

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
	}

	@Test
	public void aReturningCustomerKeepsTheProductAndGetsTheConsumableOnce() {
		BillingClient.recordPurchaseForTest("noads_forever");
		BillingClient.recordPurchaseForTest("coins");
		AndAppHelperEssentialTest.Caller a = Robolectric.buildActivity(AndAppHelperEssentialTest.Caller.class).setup().get();
		a.payments = connect(a, "noads_forever", "coins");

		assertEquals("1:", order(a, "billing:has:noads_forever"));
		assertEquals("1:coins", order(a, "billing:consume"));
		assertEquals("0:", order(a, "billing:consume"));

		// The next start: the store keeps the acknowledged product and has used up the consumable.
		a.payments = connect(a, "noads_forever", "coins");
		assertEquals("1:", order(a, "billing:has:noads_forever"));
		assertEquals("0:", order(a, "billing:consume"));
	}
}
