/*
 * Holds the group study rooms of one reply as RoomItem entries, each a set of text fields filled
 * through its setters; counts such as seatCount and minCount stay strings here, with no
 * conversion.
 */
package model;

import java.util.ArrayList;

import base.ParsedItem;

/**
 * Reply of /studyRoomList.php: the group study rooms.
 */
public class StudyRoomSummaryResult extends BaseResponse {
    /**
     * Starts empty, so a reply with no rooms gives an empty list rather than null; getRooms hands
     * out this same list, not a copy.
     */
    public ArrayList<RoomItem> rooms = new ArrayList<>();

    public ArrayList<RoomItem> getRooms() {
        return rooms;
    }

    public static class RoomItem extends ParsedItem {
        public String photoUrl;
        public String roomName;
        public String seatCount;
        public String mainTitle;
        public String minCount;

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public void setSeatCount(String seatCount) {
            this.seatCount = seatCount;
        }

        public void setMainTitle(String mainTitle) {
            this.mainTitle = mainTitle;
        }

        public void setMinCount(String minCount) {
            this.minCount = minCount;
        }
    }
}
