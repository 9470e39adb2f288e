/*
 * Robolectric tests drive AddFundsActivity against a live BackendServer on a free local port,
 * while static fields on Checkout and EasyUpiPayment choose the payment outcome those classes
 * report. Before each test the login preferences are seeded, both outcomes reset to unpaid, and
 * API_Config pointed at the server through its system property. Each test builds the screen, idles
 * the main looper in a polling loop until server answers land, then checks views, toasts, started
 * intents and the server's orders and wallets maps.
 */
package com.ixdador.matka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.ixdador.matka.Activity.AddFundsActivity;
import com.ixdador.matka.Retrofit.app.PreferencesManager;
import com.ixdador.matka.Retrofit.retrofit.API_Config;
import com.razorpay.Checkout;

import dev.shreyaspatil.easyupipayment.EasyUpiPayment;
import dev.shreyaspatil.easyupipayment.model.TransactionStatus;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddFundsActivityTest {
    /**
     * Toasted both below the minimum and above the maximum, which the server here sets to 100 and
     * 5000.
     */
    private static final String MIN_TOAST = "Minimum 100Points Required for AddFund";
    private BackendServer backend;
    private AddFundsActivity activity;

    @Before
    public void setUp() throws Exception {
        // Written before any screen is built, so the screen sees user 7 with this email and
        // mobile; commit writes at once.
        RuntimeEnvironment.getApplication().getSharedPreferences(PreferencesManager.PREFS, 0).edit()
                .putString("user_id", "7").putString("email", "a@b.in").putString("mobile", "9000000001").commit();
        // Both fields are static and would otherwise carry the last test's outcome into this one.
        Checkout.paid = false;
        EasyUpiPayment.outcome = TransactionStatus.FAILURE;
        backend = serve("shop@upi");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private BackendServer serve(String upiId) throws Exception {
        // Port 0 lets the JDK pick a free port, read back through port().
        BackendServer server = new BackendServer(0, upiId, "100", "5000", "9876543210");
        // Must be set before the screen is built, as API_Config reads the property each time it
        // makes a client.
        System.setProperty(API_Config.BASE_URL_PROPERTY, "http://localhost:" + server.port() + "/");
        return server;
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(AddFundsActivity.class).setup().get();
        // Ready once the UPI id from getAppLimitation is shown, so later steps see the loaded
        // settings.
        await(() -> "shop@upi".equals(text(R.id.tv_upi_id)));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds 10 ms apart, at least 5 s, each idling the main looper so posted
        // callbacks and image loads run; the assert fails if the condition never came true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    // Lets the screen's pending server answers arrive and run.
    private static void settle() throws InterruptedException {
        // Idles for a fixed 500 ms, for checks that something did not happen; await's 500 rounds
        // take longer, so its limit is never reached.
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Compares only the latest toast, so the expected text must be the last one shown.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void pay(String amount, int button) {
        ((EditText) activity.findViewById(R.id.et_addfund)).setText(amount);
        // The click handler runs at once on this thread; server answers it starts arrive only
        // while the looper is idled.
        activity.findViewById(button).performClick();
    }

    /**
     * Lets an ACTION_CHOOSER intent resolve; without it, as in withoutAUpiAppNothingIsPaid, the
     * screen toasts that no UPI app was found and starts nothing.
     */
    private void registerChooser() {
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(chooser, filter);
    }

    @Test
    public void opensWithTheServersUpiIdAndBanner() throws Exception {
        open();
        ImageView banner = activity.findViewById(R.id.imageView);
        // The image is fetched from the server's /banner.png asynchronously, so the drawable is
        // polled for.
        await(() -> banner.getDrawable() != null);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void aServerWithoutUpiIdOrNoServerIsToasted() throws Exception {
        backend.stop();
        // An empty UPI id makes the server answer status false with no settings item.
        backend = serve("");
        activity = Robolectric.buildActivity(AddFundsActivity.class).setup().get();
        awaitToast("Upi id not found");
        backend.stop();
        activity = Robolectric.buildActivity(AddFundsActivity.class).setup().get();
        await(() -> ShadowToast.getTextOfLatestToast().contains("Failed to connect"));
    }

    @Test
    public void noBannerOrAnErrorAnswerLeavesTheBannerHidden() throws Exception {
        // No banner paths, so getbanner answers an empty list.
        backend.banners.clear();
        open();
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.imageView).getVisibility());
        // The server has no context under /missing/, so the JDK server answers 404 to every call
        // and the screen gets error answers for settings and banner alike.
        System.setProperty(API_Config.BASE_URL_PROPERTY, "http://localhost:" + backend.port() + "/missing/");
        activity = Robolectric.buildActivity(AddFundsActivity.class).setup().get();
        awaitToast("Upi id not found");
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.imageView).getVisibility());
    }

    @Test
    public void copiesTheUpiId() throws Exception {
        open();
        activity.findViewById(R.id.copytxt).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("shop@upi", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidCheckoutCreditsTheWallet() throws Exception {
        open();
        Checkout.paid = true;
        pay("500", R.id.btn_proceed);
        awaitToast("Wallet Recharge Successfully");
        assertTrue(ShadowToast.showedToast("Payment Success"));
        JSONObject options = Checkout.opened;
        // Checkout keeps the options it got; their order id, order_1 for the first order, finds
        // the request the server stored.
        JsonObject order = backend.orders.get(options.getString("order_id"));
        // 500 points typed becomes an order for 50000, a factor of 100.
        assertEquals(50000, order.get("amount").getAsInt());
        assertEquals("INR", order.get("currency").getAsString());
        assertEquals(50000, options.getInt("amount"));
        assertEquals("a@b.in", options.getString("prefill.email"));
        assertEquals("9000000001", options.getString("prefill.contact"));
        // addfund added 500 to user 7's wallet, which had no entry before.
        assertEquals(500, (int) backend.wallets.get("7"));
    }

    @Test
    public void unpaidCheckoutLeavesTheWallet() throws Exception {
        open();
        pay("500", R.id.btn_proceed);
        awaitToast("Error : Payment not made");
        assertNull(backend.wallets.get("7"));
    }

    @Test
    public void everyPayButtonChecksTheAmount() throws Exception {
        open();
        EditText amount = activity.findViewById(R.id.et_addfund);
        for (int button : new int[] {R.id.btn_proceed, R.id.btn_proceed2, R.id.ll_gpay, R.id.ll_phonepe, R.id.ll_paytm}) {
            // Cleared so the next assert proves this button set the error.
            amount.setError(null);
            pay("", button);
            assertEquals("Enter Points", amount.getError());
            // Reset so each toast check sees only this click's toast.
            ShadowToast.reset();
            pay("99", button);
            assertEquals(MIN_TOAST, ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            pay("5001", button);
            assertEquals(MIN_TOAST, ShadowToast.getTextOfLatestToast());
        }
        // No rejected amount reached the server.
        assertTrue(backend.orders.isEmpty());
    }

    @Test
    public void upiPaymentGoesToTheChosenAppAndCreditsTheWallet() throws Exception {
        open();
        registerChooser();
        EasyUpiPayment.outcome = TransactionStatus.SUCCESS;
        pay("250", R.id.ll_gpay);
        // The intent starts as soon as the payment begins, so it is the next one recorded.
        Intent upi = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.apps.nbu.paisa.user", upi.getPackage());
        Uri link = upi.getData();
        assertEquals("shop@upi", link.getQueryParameter("pa"));
        assertEquals("250", link.getQueryParameter("am"));
        assertEquals("INR", link.getQueryParameter("cu"));
        assertTrue(link.getQueryParameter("tid").startsWith("TID"));
        awaitToast("Wallet Recharge Successfully");
        assertEquals(250, (int) backend.wallets.get("7"));

        pay("250", R.id.ll_phonepe);
        assertEquals("com.phonepe.app", shadowOf(activity).getNextStartedActivity().getPackage());
        pay("250", R.id.ll_paytm);
        // Paytm is sent without a package, so the link is wrapped in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void unfinishedUpiPaymentsAreToldAndNotCredited() throws Exception {
        open();
        registerChooser();
        pay("250", R.id.btn_proceed2);
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        EasyUpiPayment.outcome = TransactionStatus.SUBMITTED;
        pay("250", R.id.btn_proceed2);
        assertEquals("Pending | Submitted", ShadowToast.getTextOfLatestToast());
        // A null outcome makes the payment report a cancel.
        EasyUpiPayment.outcome = null;
        pay("250", R.id.btn_proceed2);
        assertEquals("Cancelled by user", ShadowToast.getTextOfLatestToast());
        assertNull(backend.wallets.get("7"));
    }

    @Test
    public void withoutAUpiAppNothingIsPaid() throws Exception {
        open();
        pay("250", R.id.ll_gpay);
        assertEquals("No UPI app found, please install one to continue", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void whatsappOpensTheServersNumber() throws Exception {
        open();
        for (int button : new int[] {R.id.llytwhatsapp, R.id.add_whatsapp}) {
            activity.findViewById(button).performClick();
            // The server's 9876543210 gains +91 in the link.
            assertEquals("https://api.whatsapp.com/send?phone=+919876543210",
                    shadowOf(activity).getNextStartedActivity().getData().toString());
        }
        // A number already carrying +91 comes back unchanged.
        assertEquals("+919876543210", activity.formatPhoneNumberWithCountryCode("+919876543210"));
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        open();
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
