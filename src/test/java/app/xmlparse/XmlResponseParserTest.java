/*
 * Checks that XmlResponseParser.parseResponse maps a response body from a given endpoint path onto
 * a model class's fields. Element names and field names differ per endpoint: camelCase, snake_case
 * and mixed-case suffixes each land in camelCase Java fields. Repeated elements become lists in
 * document order, including lists nested inside list elements, and every value stays a String. An
 * empty body gives null instead of an object.
 */
package app.xmlparse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import model.GroupMemoResponse;
import model.LoginResponse;
import model.NoticeListResult;
import model.SeatMapResponse;
import model.SeatStatusListResult;

@RunWith(RobolectricTestRunner.class)
public class XmlResponseParserTest {

    @Test
    public void login() {
        // The XML declaration before root is accepted, non-ASCII text such as the Korean name
        // comes back unchanged, and resultMsg, userID, user_name and auth_key fill resultMessage,
        // userId, userName and authKey.
        LoginResponse login = XmlResponseParser.parseResponse("/xml_login.php",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><resultCode>0</resultCode><resultMsg>ok</resultMsg>"
                        + "<userID>2024001</userID><user_name>홍길동</user_name><auth_key>A1B2</auth_key></root>",
                LoginResponse.class);
        assertEquals("0", login.resultCode);
        assertEquals("ok", login.resultMessage);
        assertEquals("2024001", login.userId);
        assertEquals("홍길동", login.userName);
        assertEquals("A1B2", login.authKey);
    }

    @Test
    public void seatStatusList() {
        // This endpoint spells the code as result_code, yet it fills the same resultCode field
        // that login's resultCode does; each item under list becomes one entry.
        SeatStatusListResult result = XmlResponseParser.parseResponse("/xml_seat_status_list_new.php",
                "<root><result_code>0</result_code><list>"
                        + "<item><room_no>1</room_no><room_name>Reading 1</room_name><total_seat>50</total_seat>"
                        + "<use_seat>42</use_seat><remain_seat>8</remain_seat></item>"
                        + "<item><room_no>2</room_no><room_name>Reading 2</room_name><total_seat>30</total_seat>"
                        + "<use_seat>30</use_seat></item></list></root>",
                SeatStatusListResult.class);
        assertEquals("0", result.resultCode);
        // The second item has no remain_seat element, and it is still kept as an entry rather than
        // dropped.
        assertEquals(2, result.entries.size());
        SeatStatusListResult.SeatStatusEntry first = result.entries.get(0);
        assertEquals("1", first.roomNo);
        assertEquals("Reading 1", first.roomName);
        assertEquals("50", first.totalSeat);
        assertEquals("42", first.useSeat);
        assertEquals("Reading 2", result.entries.get(1).roomName);
    }

    @Test
    public void seatMap() {
        // Here days repeat directly under root with no wrapping list, and each time_list carries
        // its own time_info elements, which fill timeSlots with time_room_no as roomNo and
        // time_status as status.
        SeatMapResponse map = XmlResponseParser.parseResponse("/xml_Study_Room_Map.php",
                "<root><resultCode>0</resultCode><selectDay>0</selectDay><roomName>101,102</roomName>"
                        + "<days><weekday>Mon</weekday><date>20240304</date></days>"
                        + "<days><weekday>Tue</weekday><date>20240305</date></days>"
                        + "<time_list><timePeriod>0900</timePeriod>"
                        + "<time_info><time_room_no>101</time_room_no><time_status>0</time_status></time_info>"
                        + "<time_info><time_room_no>102</time_room_no><time_status>5</time_status></time_info>"
                        + "</time_list><time_list><timePeriod>0930</timePeriod>"
                        + "<time_info><time_room_no>101</time_room_no><time_status>7</time_status></time_info>"
                        + "</time_list></root>",
                SeatMapResponse.class);
        assertEquals("0", map.selectDay);
        // The comma-joined room names stay one string; the parser does not split them.
        assertEquals("101,102", map.roomName);
        assertEquals(2, map.days.size());
        assertEquals("Tue", map.days.get(1).weekday);
        assertEquals("20240305", map.days.get(1).date);
        assertEquals(2, map.timeLists.size());
        // Slots belong to their own time_list: the first holds two and the second one, with status
        // "7" read from the 0930 period.
        SeatMapResponse.MapTimeList first = map.timeLists.get(0);
        assertEquals("0900", first.timePeriod);
        assertEquals(2, first.timeSlots.size());
        assertEquals("102", first.timeSlots.get(1).roomNo);
        assertEquals("5", first.timeSlots.get(1).status);
        assertEquals("0930", map.timeLists.get(1).timePeriod);
        assertEquals("7", map.timeLists.get(1).timeSlots.get(0).status);
        assertFalse(map.timeLists.get(1).timeSlots.isEmpty());
    }

    @Test
    public void memoMainKeepsGroupIdAndMemoType() {
        // memoGB and newYN fill memoGb and newYn, so an all-caps suffix is folded into camelCase.
        GroupMemoResponse memo = XmlResponseParser.parseResponse("/memoMain.php",
                "<root><resultCode>0</resultCode><list><item><groupId>F</groupId><memoGB>L</memoGB><newYN>Y</newYN></item></list></root>",
                GroupMemoResponse.class);
        assertEquals("F", memo.groups.get(0).groupId);
        assertEquals("L", memo.groups.get(0).memoGb);
        assertEquals("Y", memo.groups.get(0).newYn);
    }

    @Test
    public void noticeListKeepsEachNotice() {
        // userNm and noticeDt fill userName and noticeDate, and the date is kept as the raw text.
        NoticeListResult notices = XmlResponseParser.parseResponse("/noticeList.php",
                "<root><resultCode>0</resultCode><list><item><noticeId>7</noticeId><title>Closed</title><contents>On Monday</contents>"
                        + "<userId>admin</userId><userNm>Library</userNm><noticeDt>2024-03-04</noticeDt></item></list></root>",
                NoticeListResult.class);
        NoticeListResult.NoticeItem notice = notices.notices.get(0);
        // Joining all six fields in one string checks each of them at once; a field filled from
        // the wrong element would change the joined text.
        assertEquals("7 Closed On Monday admin Library 2024-03-04", notice.noticeId + " " + notice.title + " " + notice.contents
                + " " + notice.userId + " " + notice.userName + " " + notice.noticeDate);
    }

    @Test
    public void emptyBody() {
        // An empty body gives null rather than an empty LoginResponse or an exception.
        assertNull(XmlResponseParser.parseResponse("/xml_login.php", "", LoginResponse.class));
    }
}
