/*
 * Carries the outcome of a check-in: point values, an account, a string for today, whether today
 * is checked, and a count. Fields are public and also exposed through matching getters and
 * setters, so callers may use either path, and both read and write the same fields.
 */
package com.telvizo.client.beans.bean;

import java.io.Serializable;

public class CheckInResult implements Serializable {
    /**
     * Fixed stream version for Java serialization; changing it makes previously serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = 1409869098L;

    public long point;
    public long total_amount;
    public CheckInAccount account;
    public String today;
    public boolean today_check;
    public long check_count;

    /**
     * Leaves every field at its Java default: zero, false or null.
     */
    public CheckInResult() {
    }

    /**
     * Assigns all six fields in declared order without checks, so a null account or today is
     * stored as given.
     */
    public CheckInResult(long point, long total_amount, CheckInAccount account, String today, boolean today_check, long check_count) {
        this.point = point;
        this.total_amount = total_amount;
        this.account = account;
        this.today = today;
        this.today_check = today_check;
        this.check_count = check_count;
    }

    public long getPoint() {
        return this.point;
    }

    public void setPoint(long point) {
        this.point = point;
    }

    public long getTotal_amount() {
        return this.total_amount;
    }

    public void setTotal_amount(long total_amount) {
        this.total_amount = total_amount;
    }

    public CheckInAccount getAccount() {
        return this.account;
    }

    public void setAccount(CheckInAccount account) {
        this.account = account;
    }

    public String getToday() {
        return this.today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public boolean isToday_check() {
        return this.today_check;
    }

    public void setToday_check(boolean today_check) {
        this.today_check = today_check;
    }

    public long getCheck_count() {
        return this.check_count;
    }

    public void setCheck_count(long check_count) {
        this.check_count = check_count;
    }

    @Override
    public String toString() {
        // Labels itself Result and embeds account through its own toString, printing null when it
        // is absent.
        return "Result [point = " + point + ", total_amount = " + total_amount + ", account = " + account + ", today = " + today + ", today_check = " + today_check + ", check_count = " + check_count + "]";
    }
}
