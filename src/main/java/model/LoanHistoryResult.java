/*
 * Serves several replies with one shape: a list of LoanHistoryItem rows with status, dates and
 * bookId, plus message, total and errorCode at the top. Fields a reply lacks stay null, and items
 * stays empty.
 */
package model;

import java.util.ArrayList;

import base.ParsedItem;

/**
 * Reply of the loan open API and of /GetBookLendHistory.asp; /RunCharge.asp fills only message.
 */
public class LoanHistoryResult extends BaseResponse {
    public String message;
    public String total;
    public String errorCode;
    public ArrayList<LoanHistoryItem> items = new ArrayList<>();

    public static class LoanHistoryItem extends ParsedItem {
        public String status;
        public String accessionNo;
        public String title;
        public String author;
        public String loanDate;
        public String returnPlanDate;
        public String returnDate;
        public String bookId;

        public void setReturnDate(String returnDate) {
            this.returnDate = returnDate;
        }
    }
}
