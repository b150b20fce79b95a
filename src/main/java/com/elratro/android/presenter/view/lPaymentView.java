/*
 * Receives payment data as a PaymentResponse and order data as an OrderResponse, plus an error
 * signal without details.
 */
package com.elratro.android.presenter.view;

import com.elratro.android.model.response.OrderResponse;
import com.elratro.android.model.response.PaymentResponse;

public interface lPaymentView {

    void onGetPaymentSuccess(PaymentResponse paymentResponse);


    void onError();

    void onGetOrderSuccess(OrderResponse payResponse);

}
