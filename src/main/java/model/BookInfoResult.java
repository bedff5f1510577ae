/*
 * Holds the copies of one book. Each BookInfoItem carries its place, state, call number, accession
 * number and return date as plain strings. The holdings list starts empty, so a reply with no
 * copies gives an empty list rather than null.
 */
package model;

import java.util.ArrayList;

import base.ParsedItem;

/**
 * Reply of the book info open API: the holdings of one book.
 */
public class BookInfoResult extends BaseResponse {
    public ArrayList<BookInfoItem> holdings = new ArrayList<>();

    /**
     * Returns the field itself, so changes to it change this result.
     */
    public ArrayList<BookInfoItem> getHoldings() {
        return holdings;
    }

    public static class BookInfoItem extends ParsedItem {
        public String placeName;
        public String bookState;
        public String callNo;
        public String accessionNo;
        public String returnDate;

        public void setPlaceName(String placeName) {
            this.placeName = placeName;
        }

        public void setBookState(String bookState) {
            this.bookState = bookState;
        }

        public void setCallNo(String callNo) {
            this.callNo = callNo;
        }

        public void setAccessionNo(String accessionNo) {
            this.accessionNo = accessionNo;
        }

        public void setReturnDate(String returnDate) {
            this.returnDate = returnDate;
        }
    }
}
