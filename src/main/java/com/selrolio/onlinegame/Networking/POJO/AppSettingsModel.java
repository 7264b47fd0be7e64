/*
 * Holds the settings reply from checkSettings: a status flag plus contact numbers and UPI payment
 * details, read-only once built.
 */
package com.selrolio.onlinegame.Networking.POJO;

public class AppSettingsModel {
    /**
     * This is a Boolean object, so it can be null when the reply omits it, and unboxing it
     * directly would then throw.
     */
    Boolean status;
    String phone_no;
    String whatsapp_no;
    String upi_id;
    String upi_payee_name;

    public AppSettingsModel(Boolean status, String phone_no, String whatsapp_no, String upi_id, String upi_payee_name) {
        this.status = status;
        this.phone_no = phone_no;
        this.whatsapp_no = whatsapp_no;
        this.upi_id = upi_id;
        this.upi_payee_name = upi_payee_name;
    }

    public String getUpi_payee_name() {
        return upi_payee_name;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public String getWhatsapp_no() {
        return whatsapp_no;
    }

    public String getUpi_id() {
        return upi_id;
    }
}
