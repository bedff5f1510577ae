/*
 * Lists reading rooms as SeatStatusEntry rows whose totalSeat and useSeat counts are kept as
 * strings. Both must be parsed before working out free seats; for example, totalSeat "120" and
 * useSeat "45" give 75 free.
 */
package model;

import java.util.ArrayList;

import base.ParsedItem;

/**
 * Reply of /xml_seat_status_list_new.php: seat counts per reading room.
 */
public class SeatStatusListResult extends BaseResponse {
    public ArrayList<SeatStatusEntry> entries = new ArrayList<>();

    /**
     * Returns the live list, which starts empty.
     */
    public ArrayList<SeatStatusEntry> getEntries() {
        return entries;
    }

    public static class SeatStatusEntry extends ParsedItem {
        public String roomNo;
        public String roomName;
        public String totalSeat;
        public String useSeat;

        public void setRoomNo(String roomNo) {
            this.roomNo = roomNo;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public void setTotalSeat(String totalSeat) {
            this.totalSeat = totalSeat;
        }

        public void setUseSeat(String useSeat) {
            this.useSeat = useSeat;
        }
    }
}
