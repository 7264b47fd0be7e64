/*
 * Carries the OTP check reply: a status flag and the LoginData that VerificationActivity stores
 * when that flag is true.
 */
package com.selrolio.onlinegame.Networking.POJO;

public class VerifyOTPModel {
    Boolean status;
    LoginData data;

    public VerifyOTPModel(Boolean status, LoginData data) {
        this.status = status;
        this.data = data;
    }

    public Boolean getStatus() {
        return status;
    }

    public LoginData getData() {
        return data;
    }
}
