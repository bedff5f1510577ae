package model;

/**
 * Reply of /RunCharge.asp, read with Gson.
 */
public class ChargeResponse {
    public String message;
}
