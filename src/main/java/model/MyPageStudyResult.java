/*
 * Holds study time per month as StudyUsageItem rows of year, month and time, each kept as a
 * string. When only studyTime is set, usageList stays empty rather than null.
 */
package model;

import java.util.ArrayList;

import base.ParsedItem;

/**
 * Reply of /myPageStudy.php: study time per month; /todayAct.php fills only today's studyTime.
 */
public class MyPageStudyResult extends BaseResponse {
    public ArrayList<StudyUsageItem> usageList = new ArrayList<>();
    public String studyTime;

    /**
     * Returns the live list.
     */
    public ArrayList<StudyUsageItem> getUsageList() {
        return usageList;
    }

    public static class StudyUsageItem extends ParsedItem {
        public String useMonth;
        public String useYear;
        public String useTime;

        public void setUseMonth(String useMonth) {
            this.useMonth = useMonth;
        }

        public void setUseYear(String useYear) {
            this.useYear = useYear;
        }

        public void setUseTime(String useTime) {
            this.useTime = useTime;
        }
    }
}
