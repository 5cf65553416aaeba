/*
 * Response holder with status fields, a PaymentDetailsTotal list and a PaymentDetailBean list.
 */
package com.lordenor.wxrd.bean;

import java.util.ArrayList;

public class PaymentDetailsListBean {
    public String error_code;
    public boolean success;
    public String message;
    public ArrayList<PaymentDetailsTotal> total;
    public ArrayList<PaymentDetailBean> money;

}
