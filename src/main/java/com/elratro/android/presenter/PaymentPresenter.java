/*
 * Runs a payment in two requests. getOrder places an order through unifiedorder and gives the
 * OrderResponse to the view. getPayment then fetches the payment details and gives the
 * PaymentResponse to the view. Nothing here chains the two steps, so the caller must start
 * getPayment after onGetOrderSuccess and build its params from the order. Either failure is
 * printed, logged with KLog and reported through onError.
 */
package com.elratro.android.presenter;

import com.socks.library.KLog;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.model.response.OrderResponse;
import com.elratro.android.model.response.PaymentResponse;
import com.elratro.android.presenter.view.lPaymentView;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Presenter for paying: placing the order, then fetching what the payment needs.
 */
public class PaymentPresenter extends BasePresenter<lPaymentView> {

    public PaymentPresenter(lPaymentView view) {
        super(view);
    }

    public void getOrder(Map<String, String> params) {
        // The order is created by the unifiedorder endpoint from the caller's params; the response
        // is passed on unread.
        addSubscription(mApiService.unifiedorder(params), new DisposableObserver<OrderResponse>() {
            @Override
            public void onNext(OrderResponse response) {
                mView.onGetOrderSuccess(response);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                KLog.e(e.getLocalizedMessage());
                mView.onError();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getPayment(Map<String, String> params) {
        // The view alone receives the PaymentResponse; this presenter keeps no part of it.
        addSubscription(mApiService.getPayment(params), new DisposableObserver<PaymentResponse>() {
            @Override
            public void onNext(PaymentResponse response) {
                mView.onGetPaymentSuccess(response);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                KLog.e(e.getLocalizedMessage());
                mView.onError();
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
