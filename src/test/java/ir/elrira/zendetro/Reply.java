/*
 * One object implements all four listener interfaces, so a test can pass it to any SDK call. Every
 * callback funnels into finish, which stores the outcome and releases a one-shot latch. await
 * blocks the test thread on that latch, and get reads the stored arguments by position.
 */
package ir.elrira.zendetro;

import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Records what one listener call got, so a test can wait for Retrofit's callback thread.
 */
final class Reply implements RechargeListListener, RechargeOrderListener, BillOrderListener,
        PaymentStatusListener {
    /**
     * The latch has a count of one, so only the first callback releases it. A later callback still
     * overwrites succeeded and values.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    volatile boolean succeeded;
    volatile Object[] values;

    @Override
    public void onSuccess(List<RechargeModel> rechargeList) {
        finish(true, rechargeList);
    }

    @Override
    public void onSuccess(RechargeModel rechargeModel, String orderId) {
        finish(true, rechargeModel, orderId);
    }

    /**
     * One method serves both BillOrderListener and PaymentStatusListener, because both use a
     * signature of three Strings.
     */
    @Override
    public void onSuccess(String first, String second, String third) {
        finish(true, first, second, third);
    }

    @Override
    public void onFailure(String message) {
        finish(false, message);
    }

    @Override
    public void onFailure(String message, String transactionId) {
        finish(false, message, transactionId);
    }

    private void finish(boolean succeeded, Object... values) {
        this.succeeded = succeeded;
        this.values = values;
        done.countDown();
    }

    Reply await() throws InterruptedException {
        // Fails the test if no callback arrives within ten seconds. On success it returns this, so
        // a call to get can follow in the same expression.
        assertTrue("the listener was not called", done.await(10, TimeUnit.SECONDS));
        return this;
    }

    Object get(int index) {
        return values[index];
    }
}
