/*
 * Robolectric tests that run the SDK against a local StandInBackend, reached by swapping
 * RetrofitProvider.retrofit for a copy with that server's base URL. setUp puts the token into the
 * application's metadata and saves the active NetworkInfo so that setOnline can restore it. It
 * then clears the SDK's static flags and creates the server, and tearDown clears the flags again
 * and shuts both servers down. Most tests call startAndRegister first, then pass a Reply as the
 * listener. They assert on what the Reply got, on the requests the server recorded, on started
 * activities and on the SDK's log lines.
 */
package ir.elrira.zendetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import app.zendetro.backend.StandInBackend;
import app.zendetro.core.AppUtils;
import app.zendetro.core.DeviceRegistrar;
import app.zendetro.core.PreferenceStore;
import app.zendetro.core.RequestState;
import app.zendetro.core.RetrofitProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric's runner supplies the Application, the system services and the shadows that the
 * helpers reach through shadowOf.
 */
@RunWith(RobolectricTestRunner.class)
public class ZendetroTest {
    /**
     * The tests compare this token with the App-Key header and with the token in the registration
     * body.
     */
    private static final String TOKEN = "test-app-token";
    /**
     * Eleven digits is a length rechargePay accepts; badInputIsRefused shows that ten and fourteen
     * digits are refused.
     */
    private static final String MOBILE = "09121234567";

    private Application app;
    private StandInBackend backend;
    /**
     * Kept so that setOnline(true) can put back the very NetworkInfo Robolectric started with.
     */
    private NetworkInfo network;
    /**
     * A second server for replies the StandInBackend would not give. It stays null unless a test
     * creates one, which is why tearDown checks it.
     */
    private MockWebServer other;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("ZendetroToken", TOKEN);
        app.getApplicationInfo().metaData = metaData;
        // Read before any test goes offline, so this is the default connected network.
        network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Clears flags left by an earlier test before anything is sent, so that no stale
        // in-progress flag refuses this test's first request.
        resetSdkState();
        backend = new StandInBackend();
        // Every Retrofit call from here on goes to this server until a test calls pointAt with
        // another one.
        pointAt(backend.server);
    }

    @After
    public void tearDown() throws Exception {
        // Clears the flags again, so a test that left a request hanging does not hand its
        // in-progress flags to the next test.
        resetSdkState();
        backend.server.shutdown();
        if (other != null) {
            other.shutdown();
        }
    }

    /** The SDK keeps its state in static fields, which outlive one test in Robolectric's sandbox. */
    private static void resetSdkState() {
        // A null key means the SDK must register again before it sends anything else.
        Zendetro.deviceKey = null;
        Zendetro.debugEnabled = false;
        // Each flag marks one kind of request as running. If one were left true, the next request
        // of that kind would be refused.
        DeviceRegistrar.registrationInProgress = false;
        RequestState.rechargeListInProgress = false;
        RequestState.rechargeOrderInProgress = false;
        AppUtils.billPaymentInProgress = false;
    }

    private static void pointAt(MockWebServer server) {
        // Copies the built Retrofit with a new base URL, keeping its client and converters.
        // Relative paths such as devices/ resolve under /api/v1/app/, as the registration path
        // assertion shows.
        RetrofitProvider.retrofit = RetrofitProvider.getRetrofit().newBuilder()
                .baseUrl(server.url("/api/v1/app/")).build();
    }

    /** Starts the SDK as a host does and waits until the device key is stored. */
    private RecordedRequest startAndRegister() throws Exception {
        // build starts registration by itself, and the test calls nothing else to register.
        Zendetro.getInstance(app).setDebugEnabled(true).build();
        // The first recorded request must be registration, because nothing else has run yet. After
        // ten seconds without one, the result is null.
        RecordedRequest registration = backend.server.takeRequest(10, TimeUnit.SECONDS);
        // The request can arrive before its reply is stored, so the key is polled: up to 200 tries
        // of 25 ms, about five seconds.
        for (int i = 0; i < 200 && !PreferenceStore.hasAppId(); i++) {
            Thread.sleep(25);
        }
        // Fails here, rather than in some later and less clear assertion, if the key never
        // arrived.
        assertTrue(PreferenceStore.hasAppId());
        return registration;
    }

    private static RechargeModel recharge(String id, String amount) {
        // Only id and amount are set. Title, operator type and mobile number stay null, and the
        // recharge type stays 0.
        RechargeModel recharge = new RechargeModel();
        recharge.setId(id);
        recharge.setAmount(amount);
        return recharge;
    }

    private void setOnline(boolean online) {
        // A null active network is what makes the SDK log network_not_available. Passing the saved
        // object back puts the device online again.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(online ? network : null);
    }

    /**
     * Compares the exact resource text with logs under ZENDETRO_TAG. ShadowLog keeps every line
     * logged during the test, so an earlier matching line also counts.
     */
    private boolean logged(int message) {
        String text = app.getString(message);
        return ShadowLog.getLogsForTag("ZENDETRO_TAG").stream().anyMatch(log -> log.msg.equals(text));
    }

    private void assertFailure(int message, Reply reply) throws InterruptedException {
        reply.await();
        assertFalse(reply.succeeded);
        // Position 0 holds the message for every failure callback, whichever listener interface it
        // came through.
        assertEquals(app.getString(message), reply.get(0));
    }

    private void assertPaymentPageOpened(String orderId) {
        // getNextStartedActivity removes and returns the oldest started intent, and gives null
        // when none is left.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The StandInBackend's payment URL is its own /pay/ path plus the order id, so the
        // expected page address follows from the order id alone.
        assertEquals(backend.server.url("/pay/" + orderId).toString(), page.getDataString());
    }

    /**
     * getInstance alone, without build, is not enough: the list request fails with its own error,
     * and the server records zero requests.
     */
    @Test
    public void requestBeforeBuildIsRefusedAndNothingIsSent() throws Exception {
        Zendetro.getInstance(app);
        Reply reply = new Reply();
        Zendetro.getRechargeList(OperatorName.MCI, reply);

        assertFailure(R.string.error_charge_list_request_failed, reply);
        assertEquals(0, backend.server.getRequestCount());
    }

    @Test
    public void buildRegistersTheDeviceAndStoresItsKey() throws Exception {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Set before build so that registration reads it. 43235 then appears as the only element
        // of operators.
        shadowOf(telephony).setSimOperator("43235");
        RecordedRequest registration = startAndRegister();

        // The ? shows that the query string from RequestInterceptor follows the devices path.
        assertTrue(registration.getPath().startsWith("/api/v1/app/devices/?"));
        assertEquals(TOKEN, registration.getHeader("App-Key"));
        HttpUrl url = registration.getRequestUrl();
        // platform and sdk_version have fixed values, while app_version is only checked to be
        // present.
        assertEquals("android", url.queryParameter("platform"));
        assertEquals("1", url.queryParameter("sdk_version"));
        assertNotNull(url.queryParameter("app_version"));
        assertEquals(app.getPackageName(), url.queryParameter("package"));
        JsonObject device = JsonParser.parseString(registration.getBody().readUtf8()).getAsJsonObject();
        assertEquals(TOKEN, device.get("token").getAsString());
        // toString of the JsonArray gives its compact JSON text, so the whole array is compared as
        // one string.
        assertEquals("[\"43235\"]", device.get("operators").toString());
        assertFalse(device.get("uuid").getAsString().isEmpty());
        assertFalse(PreferenceStore.getAppId().isEmpty());
    }

    @Test
    public void rechargeListReachesOnSuccessWithTheDeviceKey() throws Exception {
        startAndRegister();
        Reply reply = new Reply();
        // RIGHTEL maps to 43220, which the request body below must carry.
        Zendetro.getRechargeList(OperatorName.RIGHTEL, reply);

        reply.await();
        assertTrue(reply.succeeded);
        List<?> charges = (List<?>) reply.get(0);
        // Three is the number of entries the StandInBackend returns here; only the first is
        // checked in detail.
        assertEquals(3, charges.size());
        RechargeModel first = (RechargeModel) charges.get(0);
        assertEquals("10000", first.getAmount());
        assertEquals("Recharge 10000 Rials", first.getTitle());
        // startAndRegister already took the registration request, so the next request is the list
        // request.
        RecordedRequest request = backend.server.takeRequest();
        // The body is the operator code alone, serialized as a bare JSON string, not an object.
        assertEquals("\"43220\"", request.getBody().readUtf8());
        // Requests after registration carry both headers: Device-Key with the stored key, and
        // App-Key with the token.
        assertEquals(PreferenceStore.getAppId(), request.getHeader("Device-Key"));
        assertEquals(TOKEN, request.getHeader("App-Key"));
    }

    @Test
    public void rechargePayOpensThePaymentPageAndReportsTheOrder() throws Exception {
        startAndRegister();
        Reply reply = new Reply();
        // The mobile number is a separate argument, and it comes back set on the model in
        // onSuccess.
        Zendetro.rechargePay(recharge("43235-20000", "20000"), MOBILE, reply);

        reply.await();
        assertTrue(reply.succeeded);
        RechargeModel ordered = (RechargeModel) reply.get(0);
        assertEquals(MOBILE, ordered.getMobileNumber());
        assertEquals("20000", ordered.getAmount());
        // Position 1 is the order id, and the opened page must be the backend's /pay/ URL for that
        // id.
        assertPaymentPageOpened((String) reply.get(1));
    }

    @Test
    public void billPayOpensThePaymentPageAndReportsTheOrder() throws Exception {
        startAndRegister();
        Reply reply = new Reply();
        // The billing id and payment code come back unchanged at positions 0 and 1, and the order
        // id at position 2.
        Zendetro.billPay("1234567890", "55501", reply);

        reply.await();
        assertTrue(reply.succeeded);
        assertEquals("1234567890", reply.get(0));
        assertEquals("55501", reply.get(1));
        assertPaymentPageOpened((String) reply.get(2));
    }

    @Test
    public void checkPaymentFailsUntilTheOrderIsPaid() throws Exception {
        startAndRegister();
        Reply bill = new Reply();
        Zendetro.billPay("1234567890", "55501", bill);
        // await returns the Reply itself, so the order id can be read in the same chain.
        String orderId = (String) bill.await().get(2);

        Reply unpaid = new Reply();
        Zendetro.checkPayment(orderId, unpaid);
        // Before markPaid, the check reaches onFailure with the unsuccessful message, and a
        // transaction id is still given at position 1.
        assertFailure(R.string.error_payment_status_unsuccessful, unpaid);
        assertNotNull(unpaid.get(1));

        backend.markPaid(orderId);
        Reply paid = new Reply();
        Zendetro.checkPayment(orderId, paid);
        paid.await();
        assertTrue(paid.succeeded);
        // The StandInBackend reports 1000 as this bill's paid amount, followed by the order id and
        // a transaction id.
        assertEquals("1000", paid.get(0));
        assertEquals(orderId, paid.get(1));
        assertNotNull(paid.get(2));
    }

    @Test
    public void offlineRefusesEveryRequest() throws Exception {
        startAndRegister();
        // Goes offline only after registration, so a key is stored and only the network check can
        // refuse the requests.
        setOnline(false);
        // The count is taken after registration, so the final assertion proves that none of the
        // four calls sent anything.
        int sent = backend.server.getRequestCount();

        Reply list = new Reply();
        Zendetro.getRechargeList(OperatorName.MCI, list);
        assertFailure(R.string.error_charge_list_request_failed, list);
        Reply recharge = new Reply();
        Zendetro.rechargePay(recharge("43211-10000", "10000"), MOBILE, recharge);
        assertFailure(R.string.error_charge_payment_request_failed, recharge);
        Reply bill = new Reply();
        Zendetro.billPay("1234567890", "55501", bill);
        assertFailure(R.string.error_bill_payment_request_failed, bill);
        Reply check = new Reply();
        Zendetro.checkPayment("Z1", check);
        assertFailure(R.string.error_payment_status_request_failed, check);
        // When the network check refuses a payment check, the transaction id slot is null.
        assertNull(check.get(1));

        assertTrue(logged(R.string.network_not_available));
        assertEquals(sent, backend.server.getRequestCount());
    }

    @Test
    public void requestWithoutDeviceKeyIsRefusedAndStartsRegistration() throws Exception {
        // Offline during build, so no registration is sent and no key is stored. Online again
        // before the request, so the missing key is the only reason left to refuse it.
        setOnline(false);
        Zendetro.getInstance(app).setDebugEnabled(true).build();
        setOnline(true);
        // Zero proves that build sent nothing while offline.
        assertEquals(0, backend.server.getRequestCount());

        Reply reply = new Reply();
        Zendetro.checkPayment("Z1", reply);

        assertFailure(R.string.error_payment_status_request_failed, reply);
        assertTrue(logged(R.string.error_device_is_not_registered));
        // The refused request itself starts registration, which the server then records under
        // /devices/.
        assertTrue(backend.server.takeRequest(10, TimeUnit.SECONDS).getPath().contains("/devices/"));
    }

    @Test
    public void badInputIsRefused() throws Exception {
        startAndRegister();
        int sent = backend.server.getRequestCount();

        // Ten and fourteen digits, one short of and three more than MOBILE's eleven, are both
        // refused.
        for (String mobile : new String[]{"0912123456", "09121234567890"}) {
            Reply reply = new Reply();
            Zendetro.rechargePay(recharge("43211-10000", "10000"), mobile, reply);
            assertFailure(R.string.error_charge_payment_request_failed, reply);
        }
        assertTrue(logged(R.string.error_mobile_number_is_not_valid));
        Reply noBillId = new Reply();
        // An empty billing id, and then an empty payment code, are each refused with the same bill
        // error.
        Zendetro.billPay("", "55501", noBillId);
        assertFailure(R.string.error_bill_payment_request_failed, noBillId);
        Reply noPaymentCode = new Reply();
        Zendetro.billPay("1234567890", "", noPaymentCode);
        assertFailure(R.string.error_bill_payment_request_failed, noPaymentCode);
        assertTrue(logged(R.string.error_input_data_is_not_valid));
        // None of the bad inputs caused a request to be sent.
        assertEquals(sent, backend.server.getRequestCount());
    }

    @Test
    public void requestInFlightBlocksTheSameRequestFor31Seconds() throws Exception {
        startAndRegister();
        // This server records each request but never answers, so each first call stays in flight.
        other = new MockWebServer();
        other.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
            }
        });
        pointAt(other);
        // Preference keys for the time each request kind was last sent, in the same order as
        // send's job numbers.
        String[] timeKeys = {"last_recharge_list_rq_time", "last_recharge_pay_rq_time",
                "last_bill_pay_rq_time"};
        int[] inProgress = {R.string.error_recharge_list_request_in_progress,
                R.string.error_recharge_payment_request_in_progress,
                R.string.error_bill_payment_request_in_progress};
        // For each job, a first call hangs, and a second call made at once is refused as in
        // progress. After the stored time is set back 31 seconds, a third call is sent.
        for (int job = 0; job < 3; job++) {
            send(job);
            Reply second = send(job);
            assertFalse(second.await().succeeded);
            assertTrue(logged(inProgress[job]));
            assertNotNull(other.takeRequest(10, TimeUnit.SECONDS));
            // Recorded requests so far are two per earlier job plus this job's first: 1 for job 0,
            // 3 for job 1, 5 for job 2.
            assertEquals(2 * job + 1, other.getRequestCount());

            // Sets the last send time to 31 000 ms ago, so the earlier request no longer blocks,
            // even though it is still hanging.
            PreferenceStore.saveLong(timeKeys[job], System.currentTimeMillis() - 31_000);
            send(job);
            // The third call reached the server, which shows that the block was lifted.
            assertNotNull(other.takeRequest(10, TimeUnit.SECONDS));
            // OkHttp runs at most five calls to one host at once.
            ((OkHttpClient) RetrofitProvider.retrofit.callFactory()).dispatcher().cancelAll();
        }
    }

    /**
     * Job 0 lists recharges, job 1 orders a recharge and job 2 orders a bill; each call gets a
     * fresh Reply.
     */
    private Reply send(int job) {
        Reply reply = new Reply();
        if (job == 0) {
            Zendetro.getRechargeList(OperatorName.MCI, reply);
        } else if (job == 1) {
            Zendetro.rechargePay(recharge("43211-10000", "10000"), MOBILE, reply);
        } else {
            Zendetro.billPay("1234567890", "55501", reply);
        }
        return reply;
    }

    @Test
    public void errorRepliesReachTheListener() throws Exception {
        startAndRegister();
        Reply noId = new Reply();
        // A null id passes the SDK's own checks, so the StandInBackend rejects it and its message
        // reaches onFailure unchanged.
        Zendetro.rechargePay(recharge(null, "10000"), MOBILE, noId);
        noId.await();
        assertEquals("mobile number and recharge id are required", noId.get(0));
        Reply unknown = new Reply();
        Zendetro.checkPayment("unknown", unknown);
        unknown.await();
        assertEquals("unknown order unknown", unknown.get(0));
        // When a check fails with an error reply, no transaction id is given.
        assertNull(unknown.get(1));

        other = new MockWebServer();
        // One queued 503 reply. The SDK appends the status code to its resource message, so the
        // text ends in 503.
        other.enqueue(new MockResponse().setResponseCode(503));
        pointAt(other);
        Reply unavailable = new Reply();
        Zendetro.getRechargeList(OperatorName.MCI, unavailable);
        unavailable.await();
        assertEquals(app.getString(R.string.error_recharge_list_response) + 503, unavailable.get(0));
    }

    @Test
    public void invalidPaymentUrlIsAFailureAndOpensNothing() throws Exception {
        startAndRegister();
        other = new MockWebServer();
        // A 200 reply whose payment_url is not a URL, so the SDK must reject it before opening
        // anything.
        other.enqueue(new MockResponse().setBody("{\"payment_url\":\"not a url\",\"order\":\"Z1\"}"));
        pointAt(other);
        Reply reply = new Reply();
        Zendetro.rechargePay(recharge("43211-10000", "10000"), MOBILE, reply);

        assertFailure(R.string.error_payment_url_not_valid, reply);
        // Null means that no activity was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
