/*
 * Receives the outcome of goPay: a Payment on success, or an integer error code.
 */
package com.evvodor.cohesivesdk.callback;

import com.evvodor.cohesivesdk.model.Payment;

public interface PaymentListener {
    public void onPaySuccess(Payment payment);
    public void onPayError(int errorCode);
}
