/*
 * One wallet transaction from getMyTransactions; unlike the other models here, it can be changed
 * through setters. Besides the id, type, amount, time and comment, it carries opening and closing
 * balances as text.
 */
package com.selrolio.onlinegame.Networking.POJO;

public class TransactionModel {

    /**
     * The opening and closing balances are not constructor arguments, so they stay null until set
     * through their setters or filled by a deserialiser.
     */
    String trans_closing_balance;
    String trans_opening_balance;
    String trans_id;
    String user_id;
    String trans_type;
    /**
     * Amounts and balances are text; for example "100" must be parsed before it is added to a
     * balance.
     */
    String amount;
    String created_on;
    String comment;

    public void setTrans_id(String trans_id) {
        this.trans_id = trans_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setTrans_type(String trans_type) {
        this.trans_type = trans_type;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTrans_opening_balance() {
        return trans_opening_balance;
    }

    public void setTrans_opening_balance(String trans_opening_balance) {
        this.trans_opening_balance = trans_opening_balance;
    }

    public String getTrans_closing_balance() {
        return trans_closing_balance;
    }

    public void setTrans_closing_balance(String trans_closing_balance) {
        this.trans_closing_balance = trans_closing_balance;
    }

    /**
     * Sets six of the eight fields, so a model built here reports null from
     * getTrans_opening_balance and getTrans_closing_balance unless the setters are called.
     */
    public TransactionModel(String trans_id, String user_id, String trans_type, String amount, String created_on, String comment) {
        this.trans_id = trans_id;
        this.user_id = user_id;
        this.trans_type = trans_type;
        this.amount = amount;
        this.created_on = created_on;
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public String getTrans_id() {
        return trans_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getTrans_type() {
        return trans_type;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreated_on() {
        return created_on;
    }
}
