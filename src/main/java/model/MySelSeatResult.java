/*
 * Lists the user's preferred seats as RoomItem rows of room number, room name, seat number and
 * useYn, all strings. The list starts empty, so a user with no saved seats gets an empty list.
 */
package model;

import java.util.ArrayList;

import base.ParsedItem;

/**
 * Reply of /mySelSeat.php: the user's preferred seats.
 */
public class MySelSeatResult extends BaseResponse {
    public ArrayList<RoomItem> seats = new ArrayList<>();

    /**
     * Returns the list itself.
     */
    public ArrayList<RoomItem> getSeats() {
        return seats;
    }

    public static class RoomItem extends ParsedItem {
        public String roomNo;
        public String roomName;
        public String seatNo;
        public String useYn;

        public void setRoomNo(String roomNo) {
            this.roomNo = roomNo;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public void setSeatNo(String seatNo) {
            this.seatNo = seatNo;
        }

        public void setUseYn(String useYn) {
            this.useYn = useYn;
        }
    }
}
