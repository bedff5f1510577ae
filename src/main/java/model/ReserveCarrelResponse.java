package model;

/**
 * Reply of a carrel or group study room reservation.
 */
public class ReserveCarrelResponse extends BaseResponse {
}
