/*
 * Holds a book's reviews in a list that starts empty. Each BookReviewItem keeps the reviewer's
 * name, the text and the date exactly as they were set, with no formatting.
 */
package model;

import java.util.ArrayList;

import base.ParsedItem;

/**
 * Reply of /bookReviewList.php.
 */
public class BookReviewResult extends BaseResponse {
    public ArrayList<BookReviewItem> reviews = new ArrayList<>();

    /**
     * Returns the live list.
     */
    public ArrayList<BookReviewItem> getReviews() {
        return reviews;
    }

    public static class BookReviewItem extends ParsedItem {
        public String reviewDate;
        public String review;
        public String userName;

        public void setReview(String review) {
            this.review = review;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setReviewDate(String reviewDate) {
            this.reviewDate = reviewDate;
        }
    }
}
