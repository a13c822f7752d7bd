/*
 * Plain holder of a completed payment's ids, user and product; toString renders them on one line
 * for logging.
 */
package com.evvodor.cohesivesdk.model;

public class Payment {
    public String orderId;
    public String gpOrderId;
    public String uid;
    public String product;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // gpOrderId is printed first, labelled gumpOrderId.
        sb.append("payment info:").append("gumpOrderId=").append(gpOrderId)
                .append(",orderId=").append(orderId)
                .append(",uid=").append(uid)
                .append(",product=").append(product);
        return sb.toString();
    }
}
