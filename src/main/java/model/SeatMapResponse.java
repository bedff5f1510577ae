/*
 * Holds a grid of room states. timeLists has one MapTimeList per period, each with a MapTimeSlot
 * per room holding that room's number and status. roomName gives the room numbers in one
 * comma-separated string, days lists the weekdays and dates, and selectDay keeps the reply's day
 * as a string.
 */
package model;

import java.util.ArrayList;

import base.ParsedItem;

/**
 * Reply of /xml_Study_Room_Map.php and /carrelMapNew.php: per time period, the state of each room.
 */
public class SeatMapResponse extends BaseResponse {
    public String selectDay;
    /**
     * The room numbers, separated by commas.
     */
    public String roomName;
    /**
     * Both lists start empty, so a reply without periods or days gives empty lists, not null.
     */
    public ArrayList<MapTimeList> timeLists = new ArrayList<>();
    public ArrayList<MapDayItem> days = new ArrayList<>();

    public void setSelectDay(String selectDay) {
        this.selectDay = selectDay;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public ArrayList<MapTimeList> getTimeLists() {
        return timeLists;
    }

    public ArrayList<MapDayItem> getDays() {
        return days;
    }

    /**
     * One time period with one slot per room.
     */
    public static class MapTimeList extends ParsedItem {
        public String timePeriod;
        public ArrayList<MapTimeSlot> timeSlots = new ArrayList<>();

        public void setTimePeriod(String timePeriod) {
            this.timePeriod = timePeriod;
        }

        public ArrayList<MapTimeSlot> getTimeSlots() {
            return timeSlots;
        }
    }

    /**
     * Unlike MapTimeList, neither MapTimeSlot nor MapDayItem extends ParsedItem.
     */
    public static class MapTimeSlot {
        public String status;
        public String roomNo;

        public void setStatus(String status) {
            this.status = status;
        }

        public void setRoomNo(String roomNo) {
            this.roomNo = roomNo;
        }
    }

    public static class MapDayItem {
        public String weekday;
        public String date;

        public void setWeekday(String weekday) {
            this.weekday = weekday;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
