/*
 * Declares the backend endpoints as a Retrofit interface. RetrofitProvider.createService turns it
 * into an implementation where each method returns an unsent Call for a POST. The argument goes as
 * a JSON body through the Gson converter, and paths resolve against the shared base URL.
 */
package app.zendetro.core;

import ir.elrira.zendetro.BillModel;
import ir.elrira.zendetro.BillPaymentInfoResponseBody;
import ir.elrira.zendetro.PaymentStatusRequestModel;
import ir.elrira.zendetro.PaymentStatusResponseBody;
import ir.elrira.zendetro.RechargeListResponseBody;
import ir.elrira.zendetro.RechargeModel;
import ir.elrira.zendetro.RegistrationModel;
import ir.elrira.zendetro.RegistrationResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
    @POST("devices/")
    Call<RegistrationResponseBody> registerDevice(@Body RegistrationModel requestBody);

    /**
     * The operator code alone is the body, so the Gson converter writes it as a JSON string.
     */
    @POST("charge/list/")
    Call<RechargeListResponseBody> getRechargeList(@Body String operatorCode);

    /**
     * The reply is read straight into RechargeOrder, whose annotated fields map the response keys.
     */
    @POST("orders/charge/")
    Call<RechargeOrder> createRechargeOrder(@Body RechargeModel requestBody);

    @POST("orders/billing/")
    Call<BillPaymentInfoResponseBody> createBillPayment(@Body BillModel requestBody);

    @POST("payments/check/")
    Call<PaymentStatusResponseBody> checkPaymentStatus(@Body PaymentStatusRequestModel body);
}
