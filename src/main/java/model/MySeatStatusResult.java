/*
 * Groups the user's current bookings into three lists: reading room seats as SeatInfo, and study
 * rooms and carrels both as SeatReservation. Each list starts empty, so a user with nothing booked
 * gets three empty lists. SeatReservation can also turn itself into fragment arguments through
 * toBundle.
 */
package model;

import android.os.Bundle;

import java.util.ArrayList;

import base.ParsedItem;

/**
 * Reply of /mySeatStatus.php: the user's reading room seat, study rooms and carrels.
 */
public class MySeatStatusResult extends BaseResponse {
    /**
     * studyRooms and carrels share the SeatReservation type, so a row does not record which of the
     * two lists it belongs to.
     */
    public ArrayList<SeatInfo> librarySeats = new ArrayList<>();
    public ArrayList<SeatReservation> studyRooms = new ArrayList<>();
    public ArrayList<SeatReservation> carrels = new ArrayList<>();

    /**
     * The getters return the live lists, so a caller that adds or removes rows changes this
     * result.
     */
    public ArrayList<SeatInfo> getLibrarySeats() {
        return librarySeats;
    }

    public ArrayList<SeatReservation> getStudyRooms() {
        return studyRooms;
    }

    public ArrayList<SeatReservation> getCarrels() {
        return carrels;
    }

    /**
     * A reading room seat.
     */
    public static class SeatInfo extends ParsedItem {
        /**
         * Defaults to false until setLibDataEmpty is called.
         */
        public boolean libDataEmpty;
        /**
         * The other fields, times and counts included, are strings as given, so remainTime and
         * continueCount need parsing before any arithmetic.
         */
        public String roomNo;
        public String roomName;
        public String seatNo;
        public String startTime;
        public String endTime;
        public String remainTime;
        public String continueCount;
        public String inLimitTime;
        public String outYn;
        public String status;
        public String reserveYn;
        public String reserveTime;
        public String issueGb;
        public String location;
        public String continueYn;

        public void setLibDataEmpty(boolean libDataEmpty) {
            this.libDataEmpty = libDataEmpty;
        }

        public void setRoomNo(String roomNo) {
            this.roomNo = roomNo;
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

        public void setRemainTime(String remainTime) {
            this.remainTime = remainTime;
        }

        public void setContinueCount(String continueCount) {
            this.continueCount = continueCount;
        }

        public void setInLimitTime(String inLimitTime) {
            this.inLimitTime = inLimitTime;
        }

        public void setOutYn(String outYn) {
            this.outYn = outYn;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setReserveYn(String reserveYn) {
            this.reserveYn = reserveYn;
        }

        public void setReserveTime(String reserveTime) {
            this.reserveTime = reserveTime;
        }

        public void setIssueGb(String issueGb) {
            this.issueGb = issueGb;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setContinueYn(String continueYn) {
            this.continueYn = continueYn;
        }
    }

    /**
     * A study room or carrel reservation.
     */
    public static class SeatReservation extends ParsedItem {
        /**
         * Defaults to false and has no setter, so only a direct assignment changes it.
         */
        public boolean dataEmpty;
        public String reserveNo;
        public String mainCheck;
        public String roomName;
        public String password;
        public String location;
        public String useDate;
        public String useStartTime;
        public String useEndTime;
        public String status;
        public String statusName;

        /**
         * password is the only field here with a setter; the others are assigned directly.
         */
        public void setPassword(String password) {
            this.password = password;
        }

        /**
         * The arguments StudyRoomFragment and ReservationFragment read.
         */
        public Bundle toBundle() {
            // A new Bundle is built on every call, so the caller owns it. Each key gets one field,
            // and a null field is stored under its key with a null value, which getString reads
            // back as null. Renaming a key means the fragments reading it no longer find the
            // value.
            Bundle bundle = new Bundle();
            bundle.putString("sRoomReserveNO", reserveNo);
            bundle.putString("sRoomMainChk", mainCheck);
            bundle.putString("sRoomNm", roomName);
            bundle.putString("sRoomPwd", password);
            bundle.putString("sRoomLoc", location);
            bundle.putString("sRoomUseDt", useDate);
            bundle.putString("sRoomUseStm", useStartTime);
            bundle.putString("sRoomUseEtm", useEndTime);
            bundle.putString("sRoomStat", status);
            bundle.putString("sRoomStatNm", statusName);
            return bundle;
        }
    }
}
