package com.lordenor.wxrd.bean;

import java.util.ArrayList;

/**
 * Response wrapper with success, error_code and message, plus the list of exchange records.
 */
public class ChangeRecordsList{
    public String error_code;
    public String message;
    public boolean success;

    public ArrayList<ChangeRecordsBean> buy;
}
