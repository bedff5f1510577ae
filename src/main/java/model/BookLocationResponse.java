/*
 * Tells where a copy stands as a list of BookLocationItem rows. Each row names a map and a shelf
 * and gives the copy's column among the shelf's columns. Every value is a string, so
 * totalColumnCount and bookColumnNo must be parsed before any drawing or comparison.
 */
package model;

import java.util.ArrayList;

import base.ParsedItem;

/**
 * Reply of /bookLocationInfo.php: where a copy stands.
 */
public class BookLocationResponse extends BaseResponse {
    public ArrayList<BookLocationItem> locations = new ArrayList<>();

    /**
     * Hands out the live list rather than a copy.
     */
    public ArrayList<BookLocationItem> getLocations() {
        return locations;
    }

    public static class BookLocationItem extends ParsedItem {
        public String totalColumnCount;
        public String bookColumnNo;
        public String columnUseYn;
        public String mapName;
        public String shelfInfo;

        public void setTotalColumnCount(String totalColumnCount) {
            this.totalColumnCount = totalColumnCount;
        }

        public void setBookColumnNo(String bookColumnNo) {
            this.bookColumnNo = bookColumnNo;
        }

        public void setColumnUseYn(String columnUseYn) {
            this.columnUseYn = columnUseYn;
        }

        public void setMapName(String mapName) {
            this.mapName = mapName;
        }

        public void setShelfInfo(String shelfInfo) {
            this.shelfInfo = shelfInfo;
        }
    }
}
