/*
 * Stand-in for the SDK's back end, which can't be had here: a MockWebServer Dispatcher on loopback
 * that answers the five endpoints of ApiService from each request, with ErrorModel 400 replies for
 * bad input. As a payment service it answers unpaid: an order counts as paid only once markPaid,
 * a test's own call, has marked it.
 */
package app.zendetro.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Requests are routed by path suffix, and every body is parsed as JSON. Charge and billing
 * requests create orders through newOrder, which takes a "Z" id from the shared counter and stores
 * the amount. checkPayment only answers for ids made that way, so an order must exist before it is
 * checked, and it draws its "T" transaction id from the same counter: with the counter at 1000,
 * the first order is Z1001 and checking it gives T1002. Order and paid state sit in concurrent
 * collections because dispatch runs on the server's threads while tests call markPaid.
 */
public final class StandInBackend extends Dispatcher {
    private static final String[] OPERATORS = {"43211", "43235", "43220"};
    private static final int[] RECHARGE_AMOUNTS = {10000, 20000, 50000};

    public final MockWebServer server = new MockWebServer();
    private final Map<String, String> orderAmounts = new ConcurrentHashMap<>();
    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    private final AtomicInteger sequence = new AtomicInteger(1000);

    public StandInBackend() throws IOException {
        server.setDispatcher(this);
        server.start();
    }

    public void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        JsonElement body = JsonParser.parseString(request.getBody().clone().readUtf8());
        if (path.endsWith("/devices/")) {
            return register(body.getAsJsonObject());
        } else if (path.endsWith("/charge/list/")) {
            return rechargeList(body.getAsString());
        } else if (path.endsWith("/orders/charge/")) {
            return rechargeOrder(body.getAsJsonObject(), request.getRequestUrl());
        } else if (path.endsWith("/orders/billing/")) {
            return billOrder(body.getAsJsonObject(), request.getRequestUrl());
        } else if (path.endsWith("/payments/check/")) {
            return checkPayment(body.getAsJsonObject());
        }
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse register(JsonObject device) {
        if (isEmpty(device, "uuid")) {
            return error("uuid is required");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("device_key", UUID.randomUUID().toString());
        return ok(reply);
    }

    private MockResponse rechargeList(String operatorCode) {
        int operator = Arrays.asList(OPERATORS).indexOf(operatorCode);
        if (operator < 0) {
            return error("unknown operator " + operatorCode);
        }
        JsonArray charges = new JsonArray();
        for (int amount : RECHARGE_AMOUNTS) {
            JsonObject charge = new JsonObject();
            charge.addProperty("a", operatorCode + "-" + amount);
            charge.addProperty("b", String.valueOf(amount));
            charge.addProperty("c", "Recharge " + amount + " Rials");
            charge.addProperty("operator_type", operatorCode);
            charge.addProperty("charge_type", operator + 1);
            charges.add(charge);
        }
        JsonObject reply = new JsonObject();
        reply.add("charges", charges);
        return ok(reply);
    }

    private MockResponse rechargeOrder(JsonObject recharge, HttpUrl url) {
        if (isEmpty(recharge, "mobile_number") || isEmpty(recharge, "a")) {
            return error("mobile number and recharge id are required");
        }
        JsonObject reply = recharge.deepCopy();
        String orderId = newOrder(recharge.has("b") ? recharge.get("b").getAsString() : "0");
        reply.addProperty("order", orderId);
        reply.addProperty("payment_url", paymentUrl(url, orderId));
        return ok(reply);
    }

    private MockResponse billOrder(JsonObject bill, HttpUrl url) {
        if (isEmpty(bill, "amount") || isEmpty(bill, "billing_id") || isEmpty(bill, "payment_code")) {
            return error("amount, billing id and payment code are required");
        }
        String orderId = newOrder(bill.get("amount").getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("payment_url", paymentUrl(url, orderId));
        reply.add("billing_id", bill.get("billing_id"));
        reply.add("payment_code", bill.get("payment_code"));
        reply.addProperty("order", orderId);
        return ok(reply);
    }

    private MockResponse checkPayment(JsonObject check) {
        String orderId = isEmpty(check, "order") ? "" : check.get("order").getAsString();
        String amount = orderAmounts.get(orderId);
        if (amount == null) {
            return error("unknown order " + orderId);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("successful", paidOrders.contains(orderId));
        reply.addProperty("amount", amount);
        reply.addProperty("order", orderId);
        reply.addProperty("transaction_id", "T" + sequence.incrementAndGet());
        return ok(reply);
    }

    private String newOrder(String amount) {
        String orderId = "Z" + sequence.incrementAndGet();
        orderAmounts.put(orderId, amount);
        return orderId;
    }

    private static String paymentUrl(HttpUrl url, String orderId) {
        return url.resolve("/pay/" + orderId).toString();
    }

    private static boolean isEmpty(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty();
    }

    private static MockResponse ok(JsonObject body) {
        return new MockResponse().setBody(new Gson().toJson(body));
    }

    private static MockResponse error(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return new MockResponse().setResponseCode(400).setBody(new Gson().toJson(body));
    }
}
