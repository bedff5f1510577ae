/*
 * Lists the choices as CarrelFloorItem rows. The places list starts empty and has no getter, so
 * callers read the field directly.
 */
package model;

import java.util.ArrayList;

import base.ParsedItem;

/**
 * Reply of /carrelListNew.php and /xml_Study_Room_List.php: the floors to pick from.
 */
public class CarrelListResponse extends BaseResponse {
    public ArrayList<CarrelFloorItem> places = new ArrayList<>();

    public static class CarrelFloorItem extends ParsedItem {
        public String roomGb;
        public String mainTitle;
        public String subTitle;
        public String seatCount;
        public String minCount;

        /**
         * seatCount and minCount stay strings, so they must be parsed before they can be compared.
         */
        public void setSeatCount(String seatCount) {
            this.seatCount = seatCount;
        }

        public void setMinCount(String minCount) {
            this.minCount = minCount;
        }
    }
}
