/*
 * Holds one page of seat history as SeatHistoryItem rows, plus totalCount, the count of all rows
 * as a string. Each row names the room, seat, date, start and end times, and a status code with
 * its display name. type has no setter and stays null until some code assigns it directly.
 */
package model;

import java.util.ArrayList;

import base.ParsedItem;

/**
 * Reply of /mySeatHist.php: one page of the user's seat history.
 */
public class MySeatHistoryResult extends BaseResponse {
    public String totalCount;
    public ArrayList<SeatHistoryItem> history = new ArrayList<>();

    /**
     * totalCount stays a string, so a paging check must parse it.
     */
    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public ArrayList<SeatHistoryItem> getHistory() {
        return history;
    }

    /**
     * Every field except type has a setter that only stores the value, so a row holds exactly what
     * was passed to it, with no trimming or checks.
     */
    public static class SeatHistoryItem extends ParsedItem {
        /**
         * The history tab ("R", "G" or "C") that SeatHistoryFragment stamps on each row.
         */
        public String type;
        public String useDate;
        public String roomGb;
        public String roomName;
        public String seatNo;
        public String startTime;
        public String endTime;
        public String roomStatus;
        public String roomStatusName;
        public String mainCheck;
        public String reserveNo;

        public void setUseDate(String useDate) {
            this.useDate = useDate;
        }

        public void setRoomGb(String roomGb) {
            this.roomGb = roomGb;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public void setSeatNo(String seatNo) {
            this.seatNo = seatNo;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setRoomStatus(String roomStatus) {
            this.roomStatus = roomStatus;
        }

        public void setRoomStatusName(String roomStatusName) {
            this.roomStatusName = roomStatusName;
        }

        public void setMainCheck(String mainCheck) {
            this.mainCheck = mainCheck;
        }

        public void setReserveNo(String reserveNo) {
            this.reserveNo = reserveNo;
        }
    }
}
