/*
 * The single test drives the SDK through a whole run. It points Retrofit at a local
 * StandInBackend, gives the application its token and builds the SDK, then polls until
 * registration has stored a device key. It then lists recharges, orders the first one, orders a
 * bill and checks both orders. Each listener runs on another thread and completes a
 * CompletableFuture; get, with a ten-second limit, turns a failure message into an exception that
 * fails the test. Because of backend.markPaid, the bill order's check reports it paid, while the
 * recharge order's check reports it not paid.
 */
package ir.elrira.zendetro;

import android.app.Application;
import android.os.Bundle;

import app.zendetro.backend.StandInBackend;
import app.zendetro.core.PreferenceStore;
import app.zendetro.core.RetrofitProvider;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's example: a host app under Robolectric, against the stand-in back end in stubs/. It
 * prints what each listener gets. Run it with: mvn -B test -Dtest=ZendetroExample
 */
@RunWith(RobolectricTestRunner.class)
public class ZendetroExample {

    @Test
    public void main() throws Exception {
        StandInBackend backend = new StandInBackend();
        // Requests go to the stand-in on this machine instead of the SDK's own back end.
        RetrofitProvider.retrofit = RetrofitProvider.getRetrofit().newBuilder()
                .baseUrl(backend.server.url("/api/v1/app/")).build();

        // What <meta-data android:name="ZendetroToken" android:value="…"/> in the host's manifest gives.
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("ZendetroToken", "example-app-token");
        // Set before build, so the registration that build starts carries this token.
        app.getApplicationInfo().metaData = metaData;

        // getInstance binds the SDK to this application, and build is what starts registration.
        // ZendetroTest shows that requests made without it are refused.
        Zendetro.getInstance(app).setDebugEnabled(true).build();
        // Registration runs in the background; until it ends, requests are refused.
        for (int i = 0; i < 100 && !PreferenceStore.hasAppId(); i++) {
            // Polls at most 100 times with 100 ms pauses, about ten seconds. If registration never
            // finishes, the loop just ends and the calls below fail instead.
            Thread.sleep(100);
        }
        // Per ZendetroTest, getAppId holds the key that later goes out in the Device-Key header.
        System.out.println("Device key: " + PreferenceStore.getAppId());

        // onFailure turns the message into an exception, which get rethrows wrapped in
        // ExecutionException.
        CompletableFuture<List<RechargeModel>> list = new CompletableFuture<>();
        Zendetro.getRechargeList(OperatorName.IRANCELL, new RechargeListListener() {
            @Override
            public void onSuccess(List<RechargeModel> rechargeList) {
                list.complete(rechargeList);
            }

            @Override
            public void onFailure(String message) {
                list.completeExceptionally(new IllegalStateException(message));
            }
        });
        // A reply slower than ten seconds throws TimeoutException and ends the example.
        List<RechargeModel> recharges = list.get(10, TimeUnit.SECONDS);
        for (RechargeModel recharge : recharges) {
            System.out.println("Recharge: " + recharge.getTitle() + ", amount " + recharge.getAmount());
        }

        CompletableFuture<String> rechargeOrder = new CompletableFuture<>();
        // Orders the first recharge, so an empty list throws IndexOutOfBoundsException here. The
        // number is passed separately and comes back set on the model in onSuccess.
        Zendetro.rechargePay(recharges.get(0), "09351234567", new RechargeOrderListener() {
            @Override
            public void onSuccess(RechargeModel rechargeModel, String orderId) {
                System.out.println("Recharge order " + orderId + ": " + rechargeModel.getTitle()
                        + " for " + rechargeModel.getMobileNumber() + ", payment page opened");
                rechargeOrder.complete(orderId);
            }

            @Override
            public void onFailure(String message) {
                rechargeOrder.completeExceptionally(new IllegalStateException(message));
            }
        });
        String rechargeOrderId = rechargeOrder.get(10, TimeUnit.SECONDS);

        CompletableFuture<String> billOrder = new CompletableFuture<>();
        // The billing id and payment code must both be non-empty, or ZendetroTest shows the SDK
        // refuses the order before sending anything.
        Zendetro.billPay("1234567890123", "12345", new BillOrderListener() {
            @Override
            public void onSuccess(String billingId, String paymentCode, String orderId) {
                System.out.println("Bill order " + orderId + ": bill " + billingId + ", payment code "
                        + paymentCode + ", payment page opened");
                billOrder.complete(orderId);
            }

            @Override
            public void onFailure(String message) {
                billOrder.completeExceptionally(new IllegalStateException(message));
            }
        });
        String billOrderId = billOrder.get(10, TimeUnit.SECONDS);

        // This order was never marked paid, so its check reports it as not paid.
        check(rechargeOrderId);
        // As a user who paid on the bill's payment page would, the stand-in marks that order paid.
        backend.markPaid(billOrderId);
        // After markPaid, the same kind of check reaches onSuccess with the amount, order id and
        // transaction id.
        check(billOrderId);
        backend.server.shutdown();
    }

    /**
     * Both outcomes complete the future, so check waits only for a reply and never fails on an
     * unpaid order. Only silence for ten seconds throws TimeoutException.
     */
    private static void check(String orderId) throws Exception {
        CompletableFuture<Void> done = new CompletableFuture<>();
        Zendetro.checkPayment(orderId, new PaymentStatusListener() {
            @Override
            public void onSuccess(String amount, String paidOrderId, String transactionId) {
                System.out.println("Order " + paidOrderId + " paid: amount " + amount
                        + ", transaction " + transactionId);
                done.complete(null);
            }

            @Override
            public void onFailure(String message, String transactionId) {
                System.out.println("Order " + orderId + " not paid: " + message + ", transaction "
                        + transactionId);
                done.complete(null);
            }
        });
        done.get(10, TimeUnit.SECONDS);
    }
}
