/*
 * Turns one XML response body from the library services into a filled response object in a single
 * forward pass of an XML pull parser. parseResponse creates an instance of the caller's response
 * class. For every start tag it copies the shared result code and message, then hands the element
 * to the branch chosen by the request path, which writes the element's text into the response or
 * into the item being built. Items are created when a container element opens and appended to a
 * list on the response when that element closes. The start-tag and end-tag handling therefore
 * share currentItem, a separate time slot and day, and a flag that closes off the search list.
 * Read and parse failures are printed and end the pass early, and the object built up to that
 * point is returned.
 */
package app.xmlparse;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import base.ParsedItem;
import model.BaseResponse;
import model.BoardListResponse;
import model.BookInfoResult;
import model.BookLocationResponse;
import model.BookReviewResult;
import model.BookSearchResponse;
import model.CarrelListResponse;
import model.GroupMemoResponse;
import model.HelpResult;
import model.LibraryInfo;
import model.LoanHistoryResult;
import model.LoginResponse;
import model.MemoListResponse;
import model.MyPageStudyResult;
import model.MySeatHistoryResult;
import model.MySeatStatusResult;
import model.MySelSeatResult;
import model.NoticeListResult;
import model.PushListResult;
import model.PushSettingResult;
import model.SecurityKeyResult;
import model.SeatMapResponse;
import model.SeatStatusListResult;
import model.StudyRoomSummaryResult;
import model.TagInfoResponse;
import model.UserInfoResult;

/**
 * Has no fields and one static method, so a call keeps all of its state in local variables.
 * Separate calls, including calls made on different threads, share nothing through this class.
 */
public final class XmlResponseParser {

    /**
     * Maps one XML body onto a new instance of responseClass, choosing the tags to read by
     * requestPath. responseClass must have an accessible no-argument constructor and must be the
     * type each branch casts to for that path. Otherwise a ClassCastException leaves this method,
     * since only I/O and pull-parser exceptions are caught. Returns null for a null or empty body.
     */
    public static <T extends BaseResponse> T parseResponse(String requestPath, String xml, Class<T> responseClass) {
        // TextUtils.isEmpty is true for both null and "", so neither case reaches instantiation or
        // parsing.
        if (TextUtils.isEmpty(xml)) {
            // A null result therefore means the body was null or empty. A non-empty body yields an
            // object even when it fails to parse part way, unless instantiation itself failed.
            return null;
        }
        // Declared before the try and set to null so that it is definitely assigned at the final
        // return, even when newInstance throws one of the two caught exceptions.
        T response = null;
        // Class.newInstance calls the no-argument constructor reflectively. Any exception the
        // constructor itself throws is passed on unchanged, checked ones included, and is not one
        // of the two exceptions caught below.
        try {
            // If instantiation fails, the exception is printed and response stays null.
            response = responseClass.newInstance();
        } catch (InstantiationException e) {
            // Both reflective failures are handled alike. The trace is printed and execution goes
            // on to the parsing block with response left as null.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // IOException can come from getBytes with a named charset, through its
        // UnsupportedEncodingException subclass, or from reading the stream.
        // XmlPullParserException comes from malformed markup or from nextText() meeting a child
        // element.
        try {
            // set once a closing </list> tag has been seen; later <data> elements are then ignored
            boolean listEnded = false;
            // This holds the one item currently being filled. It is replaced whenever an
            // item-starting element opens and is appended to a response list when that element
            // closes. Only one level of item is tracked. An element opened inside another item
            // element overwrites the outer one before the outer one is stored.
            ParsedItem currentItem = null;
            // The time slot and the day are kept apart from currentItem because a time_info slot
            // is nested inside a time_list that currentItem still holds. Closing time_info adds
            // this slot to that list. A shared variable would lose the list before it is stored.
            SeatMapResponse.MapTimeSlot currentTimeSlot = null;
            // currentDay changes only when a days element opens. weekday and date tags write into
            // the most recent day object until the next days element opens.
            SeatMapResponse.MapDayItem currentDay = null;
            // A new factory and parser are made on every call, so no parser state carries over
            // from an earlier body.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName() returns the local name without any prefix, so
            // the tag checks below match prefixed elements as well.
            factory.setNamespaceAware(true);
            // Factory settings apply to parsers created after they are made, so setNamespaceAware
            // must come before this call to affect the parser returned here.
            XmlPullParser parser = factory.newPullParser();
            // The body is encoded as UTF-8 and the same charset is handed to the parser, so
            // characters decode back exactly as they were in the string.
            parser.setInput(new ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8");
            // The loop acts only on START_TAG and END_TAG events. Text is pulled inside the
            // START_TAG handling by nextText(), which throws if the element holds child elements.
            // Container elements must therefore never be read with nextText().
            int eventType = parser.getEventType();
            // elements whose values are not kept are still read with nextText() to skip their text
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Within this branch the shared result check runs first and the path check second,
                // both on the same element. A path branch must not also handle resultCode,
                // result_code, resultMsg or result_msg. Their text has already been consumed and
                // the parser then sits on the end tag, so a second nextText() from there would
                // throw.
                if (eventType == XmlPullParser.START_TAG) {
                    // Every element consumed with nextText() leaves the parser on its own end tag,
                    // and eventType still holds START_TAG. The next() at the bottom of the loop
                    // then steps past that end tag, so such elements never reach the END_TAG
                    // branch below. getName() still returns the same name after nextText(), so the
                    // path-specific checks further down see the same element.
                    if (parser.getName().equals("resultCode") || parser.getName().equals("result_code")) {
                        // Both spellings write the same field, and each assignment overwrites
                        // without checking. For example, a body with resultCode 0 and a later
                        // result_code 1 ends with resultCode holding 1.
                        response.resultCode = parser.nextText();
                    } else if (parser.getName().equals("resultMsg") || parser.getName().equals("result_msg")) {
                        // Neither result field is cleared before parsing. A body without these
                        // tags leaves them as the new instance had them.
                        response.resultMessage = parser.nextText();
                    }

                    // Most paths need an exact match. /mySeatHist.php, /bookLocationInfo.php and
                    // /memoList.php use prefix matches, so a path with anything appended still
                    // lands in the same branch. Only the first matching branch runs for a given
                    // path.
                    if ("/xml_user_key.php".equals(requestPath)) {
                        // An element with no case in the chosen branch is not consumed. The loop
                        // then walks into its children, so wrapper elements need no handling of
                        // their own for their nested fields to be read.
                        if (parser.getName().equals("sec_key")) {
                            // The cast assumes responseClass is SecurityKeyResult whenever this
                            // path is requested.
                            SecurityKeyResult securityKeyResult = (SecurityKeyResult) response;
                            // nextText() returns the element's text as it stands, leading and
                            // trailing whitespace included. It is stored without trimming.
                            securityKeyResult.securityKey = parser.nextText();
                        }
                    } else if ("/bookLoanCont.php".equals(requestPath)) {
                        // This path reports its outcome in message and code and writes them into
                        // the same fields as resultMsg and resultCode. If both forms appear in one
                        // body, whichever comes later in the document wins.
                        if (parser.getName().equals("message")) {
                            // Unlike the other branches, this one writes only BaseResponse fields,
                            // so it needs no cast and any response class works for this path.
                            response.resultMessage = parser.nextText();
                        } else if (parser.getName().equals("code")) {
                            // The code is kept as text. Nothing here checks that it is numeric or
                            // one of a known set of values.
                            response.resultCode = parser.nextText();
                        }
                    } else if ("/xml_login.php".equals(requestPath)) {
                        // The user id is kept. Callers store it as the signed-in user.
                        if (parser.getName().equals("userID")) {
                            ((LoginResponse) response).userId = parser.nextText();
                        }
                        // These are separate if statements, not else-if. Only one of them can
                        // match because the tag names differ.
                        if (parser.getName().equals("user_name")) {
                            LoginResponse loginResponse = (LoginResponse) response;
                            // user_name and auth_key go through setters while userID is a direct
                            // field write. All three take the element text exactly as read.
                            loginResponse.setUserName(parser.nextText());
                        }
                        if (parser.getName().equals("auth_key")) {
                            LoginResponse loginResponse = (LoginResponse) response;
                            loginResponse.setAuthKey(parser.nextText());
                        }
                    } else if ("/xml_Study_Room_Reserve_Key.php".equals(requestPath)) {
                        // Reads the same sec_key tag into the same SecurityKeyResult field as the
                        // user-key path, so both requests can share one response class.
                        if (parser.getName().equals("sec_key")) {
                            SecurityKeyResult keyResult = (SecurityKeyResult) response;
                            keyResult.securityKey = parser.nextText();
                        }
                    } else if ("/xml_user_info.php".equals(requestPath)) {
                        // getName() is never null on a START_TAG event, so switching on it is
                        // sound here.
                        switch (parser.getName()) {
                            // A switch on a String compares labels with equals, so matching is
                            // case-sensitive. Mixed spellings such as user_patName, userType and
                            // idcardType must be written exactly as they appear in the body, or
                            // the value silently goes unread.
                            case "user_name":
                                UserInfoResult infoResult = (UserInfoResult) response;
                                infoResult.setUserName(parser.nextText());
                                break;
                            case "user_code":
                                UserInfoResult infoResult1 = (UserInfoResult) response;
                                infoResult1.setUserCode(parser.nextText());
                                break;
                            case "user_patName":
                                UserInfoResult infoResult2 = (UserInfoResult) response;
                                infoResult2.setPatName(parser.nextText());
                                break;
                            case "user_deptName":
                                UserInfoResult infoResult3 = (UserInfoResult) response;
                                infoResult3.setDeptName(parser.nextText());
                                break;
                            case "qr_code":
                                UserInfoResult infoResult4 = (UserInfoResult) response;
                                infoResult4.setQrCode(parser.nextText());
                                break;
                            case "user_photoUrl":
                                UserInfoResult infoResult5 = (UserInfoResult) response;
                                infoResult5.setPhotoUrl(parser.nextText());
                                break;
                            case "userType":
                                UserInfoResult infoResult6 = (UserInfoResult) response;
                                infoResult6.setUserType(parser.nextText());
                                break;
                            case "idcardType":
                                parser.nextText();
                                break;
                            // count_dn is passed to setCountDn as text, like every other field in
                            // this switch. No numeric conversion happens during parsing, so a
                            // non-numeric value does not fail here.
                            case "count_dn":
                                UserInfoResult infoResult8 = (UserInfoResult) response;
                                infoResult8.setCountDn(parser.nextText());
                                break;
                        }
                    } else if ("/todayAct.php".equals(requestPath)) {
                        // Today's study time is kept; the loan and visit counts are read and
                        // dropped.
                        switch (parser.getName()) {
                            // studyTm is written on the response itself, not on an item. This path
                            // creates no items, so currentItem is not touched by this body.
                            case "studyTm":
                                ((MyPageStudyResult) response).studyTime = parser.nextText();
                                break;
                            case "loanCnt":
                                parser.nextText();
                                break;
                            case "visitCnt":
                                parser.nextText();
                                break;
                        }
                    } else if ("/myPageStudy.php".equals(requestPath)) {
                        switch (parser.getName()) {
                            // useMonthList is the container for one month's usage. Its own closing
                            // tag stores the item, not an "item" tag.
                            case "useMonthList":
                                // A fresh item for each useMonthList keeps each month's fields
                                // separate, even though the same tag names repeat for every month.
                                currentItem = new MyPageStudyResult.StudyUsageItem();
                                break;
                            // useMonth, useYear and useTime cast currentItem, so they rely on a
                            // useMonthList having opened before them in the document.
                            case "useMonth":
                                ((MyPageStudyResult.StudyUsageItem) currentItem).setUseMonth(parser.nextText());
                                break;
                            case "useYear":
                                ((MyPageStudyResult.StudyUsageItem) currentItem).setUseYear(parser.nextText());
                                break;
                            case "useTime":
                                ((MyPageStudyResult.StudyUsageItem) currentItem).setUseTime(parser.nextText());
                                break;
                            // totalUseMonth sits outside any item and is not kept on the response
                            // either.
                            case "totalUseMonth":
                                parser.nextText();
                                break;
                        }
                    } else if ("https://library.campus.example/openapi/bookinfo".equals(requestPath)) {
                        switch (parser.getName()) {
                            // Each holding starts a new item that is stored when holding closes.
                            // Title, author and publisher are read past and not kept.
                            case "holding":
                                currentItem = new BookInfoResult.BookInfoItem();
                                break;
                            case "title":
                                parser.nextText();
                                break;
                            case "author":
                                parser.nextText();
                                break;
                            case "publisher":
                                parser.nextText();
                                break;
                            // place_name through print_accession_no write into the BookInfoItem
                            // from the latest holding start. A second holding replaces
                            // currentItem, so fields after it go to the new holding and not the
                            // earlier one.
                            case "place_name":
                                ((BookInfoResult.BookInfoItem) currentItem).setPlaceName(parser.nextText());
                                break;
                            case "book_state":
                                ((BookInfoResult.BookInfoItem) currentItem).setBookState(parser.nextText());
                                break;
                            case "return_date":
                                ((BookInfoResult.BookInfoItem) currentItem).setReturnDate(parser.nextText());
                                break;
                            case "call_no":
                                ((BookInfoResult.BookInfoItem) currentItem).setCallNo(parser.nextText());
                                break;
                            // print_accession_no is stored through setAccessionNo. It is the only
                            // accession tag read on this path.
                            case "print_accession_no":
                                ((BookInfoResult.BookInfoItem) currentItem).setAccessionNo(parser.nextText());
                                break;
                        }
                    } else if ("/bookReviewList.php".equals(requestPath)) {
                        // Each stored review keeps only its text, writer name and date. seqID,
                        // userID and delYN are read past, so items carry no id and no deletion
                        // flag, and delYN filters nothing out of the list.
                        switch (parser.getName()) {
                            // Unlike the history, push and memo lists, this path keeps neither
                            // totCnt nor page on the response.
                            case "totCnt":
                                parser.nextText();
                                break;
                            case "page":
                                parser.nextText();
                                break;
                            // Each item is appended to the review list when it closes.
                            case "item":
                                currentItem = new BookReviewResult.BookReviewItem();
                                break;
                            case "seqID":
                                parser.nextText();
                                break;
                            case "review":
                                ((BookReviewResult.BookReviewItem) currentItem).setReview(parser.nextText());
                                break;
                            case "userName":
                                ((BookReviewResult.BookReviewItem) currentItem).setUserName(parser.nextText());
                                break;
                            case "userID":
                                parser.nextText();
                                break;
                            case "reviewDt":
                                ((BookReviewResult.BookReviewItem) currentItem).setReviewDate(parser.nextText());
                                break;
                            case "delYN":
                                parser.nextText();
                                break;

                        }
                    } else if ("/xml_seat_status_list_new.php".equals(requestPath)) {
                        // Each entry keeps room number, room name, total seats and used seats.
                        // chk_holiday, the two time bounds, remain_seat and use_rate are read past
                        // and never reach the entry.
                        switch (parser.getName()) {
                            case "item":
                                // The entry is stored by the shared item end-tag handling, which
                                // has a matching exact check for this path.
                                currentItem = new SeatStatusListResult.SeatStatusEntry();
                                break;
                            case "room_no":
                                ((SeatStatusListResult.SeatStatusEntry) currentItem).setRoomNo(parser.nextText());
                                break;
                            case "room_name":
                                ((SeatStatusListResult.SeatStatusEntry) currentItem).setRoomName(parser.nextText());
                                break;
                            case "chk_holiday":
                                parser.nextText();
                                break;
                            case "time_start":
                                parser.nextText();
                                break;
                            case "time_end":
                                parser.nextText();
                                break;
                            case "total_seat":
                                ((SeatStatusListResult.SeatStatusEntry) currentItem).setTotalSeat(parser.nextText());
                                break;
                            case "use_seat":
                                ((SeatStatusListResult.SeatStatusEntry) currentItem).setUseSeat(parser.nextText());
                                break;
                            case "remain_seat":
                                parser.nextText();
                                break;
                            case "use_rate":
                                parser.nextText();
                                break;
                        }
                    } else if ("/mySeatStatus.php".equals(requestPath)) {
                        switch (parser.getName()) {
                            // Three containers each start a fresh object. library fills a
                            // SeatInfo, while studyRoom and carrel both fill a SeatReservation.
                            // The closing tag of each container decides which list the object goes
                            // into. Tags with the "sRoom" and "cRoom" prefixes write the same
                            // fields, so only the enclosing container tells them apart.
                            case "library":
                                currentItem = new MySeatStatusResult.SeatInfo();
                                break;
                            // The flag is true only for text exactly equal to Y. For example, Y
                            // gives true, while y, N or an empty element give false.
                            // TextUtils.equals also accepts a null argument without throwing.
                            case "libDataEmpty":
                                ((MySeatStatusResult.SeatInfo) currentItem).setLibDataEmpty(TextUtils.equals(parser.nextText(), "Y"));
                                break;
                            case "roomNo":
                                ((MySeatStatusResult.SeatInfo) currentItem).setRoomNo(parser.nextText());
                                break;
                            case "roomNm":
                                ((MySeatStatusResult.SeatInfo) currentItem).setRoomName(parser.nextText());
                                break;
                            case "seatNo":
                                ((MySeatStatusResult.SeatInfo) currentItem).setSeatNo(parser.nextText());
                                break;
                            case "startTm":
                                ((MySeatStatusResult.SeatInfo) currentItem).setStartTime(parser.nextText());
                                break;
                            case "endTm":
                                ((MySeatStatusResult.SeatInfo) currentItem).setEndTime(parser.nextText());
                                break;
                            case "remTm":
                                ((MySeatStatusResult.SeatInfo) currentItem).setRemainTime(parser.nextText());
                                break;
                            case "contCnt":
                                ((MySeatStatusResult.SeatInfo) currentItem).setContinueCount(parser.nextText());
                                break;
                            // outTm is the one library field in this switch that is read and
                            // dropped.
                            case "outTm":
                                parser.nextText();
                                break;
                            case "inLimitTm":
                                ((MySeatStatusResult.SeatInfo) currentItem).setInLimitTime(parser.nextText());
                                break;
                            case "outYn":
                                ((MySeatStatusResult.SeatInfo) currentItem).setOutYn(parser.nextText());
                                break;
                            case "status":
                                ((MySeatStatusResult.SeatInfo) currentItem).setStatus(parser.nextText());
                                break;
                            // The tag is matched only under the spelling resrveYn. A body that
                            // spells it any other way leaves the reserve flag unset.
                            case "resrveYn":
                                ((MySeatStatusResult.SeatInfo) currentItem).setReserveYn(parser.nextText());
                                break;
                            case "reserveTm":
                                ((MySeatStatusResult.SeatInfo) currentItem).setReserveTime(parser.nextText());
                                break;
                            case "issuGB":
                                ((MySeatStatusResult.SeatInfo) currentItem).setIssueGb(parser.nextText());
                                break;
                            case "location":
                                ((MySeatStatusResult.SeatInfo) currentItem).setLocation(parser.nextText());
                                break;
                            case "contYN":
                                ((MySeatStatusResult.SeatInfo) currentItem).setContinueYn(parser.nextText());
                                break;
                            case "studyRoom":
                                currentItem = new MySeatStatusResult.SeatReservation();
                                break;
                            // Uses the same Y test as libDataEmpty, but writes the dataEmpty field
                            // directly instead of going through a setter.
                            case "sRoomDataEmpty":
                                ((MySeatStatusResult.SeatReservation) currentItem).dataEmpty = (TextUtils.equals(parser.nextText(), "Y"));
                                break;
                            case "sRoomReserveNo":
                                ((MySeatStatusResult.SeatReservation) currentItem).reserveNo = (parser.nextText());
                                break;
                            case "sRoomMainChkj":
                                ((MySeatStatusResult.SeatReservation) currentItem).mainCheck = (parser.nextText());
                                break;
                            case "sRoomNm":
                                ((MySeatStatusResult.SeatReservation) currentItem).roomName = (parser.nextText());
                                break;
                            // The password goes through setPassword while the other reservation
                            // fields are direct writes. No cRoom password case exists, so carrel
                            // reservations get no password from this switch.
                            case "sRoomPwd":
                                ((MySeatStatusResult.SeatReservation) currentItem).setPassword(parser.nextText());
                                break;
                            case "sRoomLoc":
                                ((MySeatStatusResult.SeatReservation) currentItem).location = (parser.nextText());
                                break;
                            case "sRoomUseDt":
                                ((MySeatStatusResult.SeatReservation) currentItem).useDate = (parser.nextText());
                                break;
                            case "sRoomUseStm":
                                ((MySeatStatusResult.SeatReservation) currentItem).useStartTime = (parser.nextText());
                                break;
                            case "sRoomUseEtm":
                                ((MySeatStatusResult.SeatReservation) currentItem).useEndTime = (parser.nextText());
                                break;
                            case "sRoomStat":
                                ((MySeatStatusResult.SeatReservation) currentItem).status = (parser.nextText());
                                break;
                            case "sRoomStatNm":
                                ((MySeatStatusResult.SeatReservation) currentItem).statusName = (parser.nextText());
                                break;
                            case "carrel":
                                // carrel builds the same SeatReservation type as studyRoom. The
                                // cRoom cases below fill it the same way the sRoom cases fill a
                                // study room.
                                currentItem = new MySeatStatusResult.SeatReservation();
                                break;
                            case "cRoomDataEmpty":
                                ((MySeatStatusResult.SeatReservation) currentItem).dataEmpty = (TextUtils.equals(parser.nextText(), "Y"));
                                break;
                            case "cRoomReserveNo":
                                ((MySeatStatusResult.SeatReservation) currentItem).reserveNo = (parser.nextText());
                                break;
                            case "cRoomMainChkj":
                                ((MySeatStatusResult.SeatReservation) currentItem).mainCheck = (parser.nextText());
                                break;
                            case "cRoomNm":
                                ((MySeatStatusResult.SeatReservation) currentItem).roomName = (parser.nextText());
                                break;
                            case "cRoomLoc":
                                ((MySeatStatusResult.SeatReservation) currentItem).location = (parser.nextText());
                                break;
                            case "cRoomUseDt":
                                ((MySeatStatusResult.SeatReservation) currentItem).useDate = (parser.nextText());
                                break;
                            case "cRoomUseStm":
                                ((MySeatStatusResult.SeatReservation) currentItem).useStartTime = (parser.nextText());
                                break;
                            case "cRoomUseEtm":
                                ((MySeatStatusResult.SeatReservation) currentItem).useEndTime = (parser.nextText());
                                break;
                            case "cRoomStat":
                                ((MySeatStatusResult.SeatReservation) currentItem).status = (parser.nextText());
                                break;
                            case "cRoomStatNm":
                                ((MySeatStatusResult.SeatReservation) currentItem).statusName = (parser.nextText());
                                break;
                        }
                    } else if (requestPath.startsWith("/mySeatHist.php")) {
                        switch (parser.getName()) {
                            // The total count is stored as text. Paging values are read past.
                            case "totCnt":
                                // On this path totCnt is kept on the response as text, while page
                                // is dropped.
                                MySeatHistoryResult historyResult = (MySeatHistoryResult) response;
                                historyResult.setTotalCount(parser.nextText());
                                break;
                            case "page":
                                parser.nextText();
                                break;
                            case "item":
                                currentItem = new MySeatHistoryResult.SeatHistoryItem();
                                break;
                            case "useDt":
                                ((MySeatHistoryResult.SeatHistoryItem) currentItem).setUseDate(parser.nextText());
                                break;
                            case "roomGb":
                                ((MySeatHistoryResult.SeatHistoryItem) currentItem).setRoomGb(parser.nextText());
                                break;
                            // roomNo is dropped here while roomNm is kept. The seat-status path,
                            // by contrast, keeps both for library seats.
                            case "roomNo":
                                parser.nextText();
                                break;
                            case "roomNm":
                                ((MySeatHistoryResult.SeatHistoryItem) currentItem).setRoomName(parser.nextText());
                                break;
                            case "seatNo":
                                ((MySeatHistoryResult.SeatHistoryItem) currentItem).setSeatNo(parser.nextText());
                                break;
                            case "startTm":
                                ((MySeatHistoryResult.SeatHistoryItem) currentItem).setStartTime(parser.nextText());
                                break;
                            case "endTm":
                                ((MySeatHistoryResult.SeatHistoryItem) currentItem).setEndTime(parser.nextText());
                                break;
                            // sRoomStat and sRoomStatNm are both kept, so an item holds the status
                            // code and its name side by side.
                            case "sRoomStat":
                                ((MySeatHistoryResult.SeatHistoryItem) currentItem).setRoomStatus(parser.nextText());
                                break;
                            case "sRoomStatNm":
                                ((MySeatHistoryResult.SeatHistoryItem) currentItem).setRoomStatusName(parser.nextText());
                                break;
                            // Both sRoomMainChk and sRoomMainChkj set the same field. If an item
                            // contains both, the later one wins.
                            case "sRoomMainChk":
                                ((MySeatHistoryResult.SeatHistoryItem) currentItem).setMainCheck(parser.nextText());
                                break;
                            // This is the second spelling that feeds the same main-check field.
                            case "sRoomMainChkj":
                                ((MySeatHistoryResult.SeatHistoryItem) currentItem).setMainCheck(parser.nextText());
                                break;
                            // Matched only under the spelling sRoomRerveNoj. It is the only tag
                            // that fills the reserve number on history items.
                            case "sRoomRerveNoj":
                                ((MySeatHistoryResult.SeatHistoryItem) currentItem).setReserveNo(parser.nextText());
                                break;
                        }
                    } else if ("https://library.campus.example/openapi/search".equals(requestPath)) {
                        // Search results arrive as data elements, not item elements. The DISP
                        // fields write into the book opened by the most recent data element.
                        switch (parser.getName()) {
                            // The count is kept as text on the response, not converted to a
                            // number.
                            case "count":
                                // totalCount is the same field the personal book-list path fills
                                // from totCnt, so one BookSearchResponse type serves both paths.
                                BookSearchResponse searchResponse1 = (BookSearchResponse) response;
                                searchResponse1.totalCount = parser.nextText();
                                break;
                            // DISP05 has no case and is not kept. DISP04 goes through
                            // setDisplayField4, while the other four DISP fields are direct field
                            // writes.
                            case "DISP01":
                                ((BookSearchResponse.BookItem) currentItem).title = parser.nextText();
                                break;
                            case "DISP02":
                                ((BookSearchResponse.BookItem) currentItem).author = parser.nextText();
                                break;
                            case "DISP03":
                                ((BookSearchResponse.BookItem) currentItem).publisher = parser.nextText();
                                break;
                            case "DISP04":
                                ((BookSearchResponse.BookItem) currentItem).setDisplayField4(parser.nextText());
                                break;
                            case "DISP06":
                                ((BookSearchResponse.BookItem) currentItem).pubYear = parser.nextText();
                                break;
                            case "data":
                                // This check and the matching one on the closing data tag must
                                // agree. If only this one were skipped, a data element after the
                                // list would append the previous book a second time.
                                if (!listEnded) {
                                    // currentItem is set before the attributes are read, so DISP
                                    // tags that follow inside the same data element land on this
                                    // new book.
                                    BookSearchResponse.BookItem bookItem = new BookSearchResponse.BookItem();
                                    currentItem = bookItem;
                                    // The book id is the second and third attribute values joined
                                    // as text, because getAttributeValue counts from zero. For
                                    // example, attributes with values "X", "12" and "345" give
                                    // "12345". This assumes every data element carries at least
                                    // three attributes.
                                    bookItem.bookId = parser.getAttributeValue(1) + parser.getAttributeValue(2);
                                }
                                break;
                            // list is not handled when it opens. Only its closing tag, handled
                            // further down, sets listEnded.
                            default:
                                break;
                        }
                    } else if ("/GetBookInfo.asp".equals(requestPath)) {
                        // Every element named here is read and dropped. Apart from the common
                        // result fields, this path stores nothing from its own tags.
                        switch (parser.getName()) {
                            case "locCode":
                                parser.nextText();
                                break;
                            case "userID":
                                parser.nextText();
                                break;
                            case "regNo":
                                parser.nextText();
                                break;
                            case "title":
                                parser.nextText();
                                break;
                            case "lendCheck":
                                parser.nextText();
                                break;
                        }
                    } else if ("/RunCharge.asp".equals(requestPath)) {
                        switch (parser.getName()) {
                            // message is written onto a LoanHistoryResult, so responseClass for
                            // this path has to be that type or a subclass of it.
                            case "message":
                                LoanHistoryResult chargeResult = (LoanHistoryResult) response;
                                chargeResult.message = parser.nextText();
                                break;
                            default:
                                break;
                        }
                    } else if ("/tagInfo.php".equals(requestPath)) {
                        switch (parser.getName()) {
                            case "tagSecure":
                                // tagSecure is passed as text to the setter. No other element is
                                // read for this path.
                                TagInfoResponse tagInfo = (TagInfoResponse) response;
                                tagInfo.setTagSecure(parser.nextText());
                                break;
                            default:
                                break;
                        }
                    } else if ("/pushList.php".equals(requestPath)) {
                        // pushGB and pushId are read past, so stored push items carry only their
                        // date and message.
                        switch (parser.getName()) {
                            case "totCnt":
                                PushListResult listResult = (PushListResult) response;
                                listResult.setTotalCount(parser.nextText());
                                break;
                            case "page":
                                parser.nextText();
                                break;
                            case "item":
                                currentItem = new PushListResult.PushItem();
                                break;
                            case "pushGB":
                                parser.nextText();
                                break;
                            case "pushId":
                                parser.nextText();
                                break;
                            case "pushDt":
                                ((PushListResult.PushItem) currentItem).setPushDate(parser.nextText());
                                break;
                            case "pushMsg":
                                ((PushListResult.PushItem) currentItem).setPushMessage(parser.nextText());
                                break;
                        }
                    } else if (requestPath.startsWith("/bookLocationInfo.php")) {
                        // The order of cases in this switch does not matter. What matters is that
                        // an item start tag comes before totalColumnCnt and the other item fields
                        // in the document.
                        switch (parser.getName()) {
                            case "totalColumnCnt":
                                ((BookLocationResponse.BookLocationItem) currentItem).setTotalColumnCount(parser.nextText());
                                break;
                            case "bookColumnNo":
                                ((BookLocationResponse.BookLocationItem) currentItem).setBookColumnNo(parser.nextText());
                                break;
                            case "columnUseYN":
                                ((BookLocationResponse.BookLocationItem) currentItem).setColumnUseYn(parser.nextText());
                                break;
                            case "mapName":
                                ((BookLocationResponse.BookLocationItem) currentItem).setMapName(parser.nextText());
                                break;
                            // bookShelfNo and locationInfo are dropped. Only shelfInfo, the column
                            // values and the map name reach the item.
                            case "bookShelfNo":
                                parser.nextText();
                                break;
                            case "locationInfo":
                                parser.nextText();
                                break;
                            case "item":
                                currentItem = new BookLocationResponse.BookLocationItem();
                                break;
                            case "shelfInfo":
                                ((BookLocationResponse.BookLocationItem) currentItem).setShelfInfo(parser.nextText());
                                break;
                            default:
                                break;
                        }
                    } else if (requestPath.startsWith("/memoList.php") || requestPath.equals("/groupMemoContentList.php")) {
                        switch (parser.getName()) {
                            case "totCnt":
                                MemoListResponse listResponse = (MemoListResponse) response;
                                listResponse.setTotalCount(parser.nextText());
                                break;
                            case "page":
                                parser.nextText();
                                break;
                            case "item":
                                currentItem = new MemoListResponse.MemoItem();
                                break;
                            // groupMemoSeq and groupId are dropped here, although the group-list
                            // path keeps groupMemoSeq on its board items.
                            case "groupMemoSeq":
                                parser.nextText();
                                break;
                            case "seqID":
                                ((MemoListResponse.MemoItem) currentItem).setSeqId(parser.nextText());
                                break;
                            case "groupId":
                                parser.nextText();
                                break;
                            case "contents":
                                ((MemoListResponse.MemoItem) currentItem).setContents(parser.nextText());
                                break;
                            case "userID":
                                ((MemoListResponse.MemoItem) currentItem).setUserId(parser.nextText());
                                break;
                            case "userName":
                                ((MemoListResponse.MemoItem) currentItem).setUserName(parser.nextText());
                                break;
                            case "memoDt":
                                ((MemoListResponse.MemoItem) currentItem).setMemoDate(parser.nextText());
                                break;
                            case "delYN":
                                parser.nextText();
                                break;
                        }
                    } else if ("/memoMain.php".equals(requestPath)) {
                        // newCnt is a count outside the items and is not kept. The group items
                        // keep id, name, memo type and the new flag.
                        switch (parser.getName()) {
                            case "newCnt":
                                parser.nextText();
                                break;
                            case "groupId":
                                ((GroupMemoResponse.GroupMemoItem) currentItem).setGroupId(parser.nextText());
                                break;
                            case "groupNm":
                                ((GroupMemoResponse.GroupMemoItem) currentItem).setGroupName(parser.nextText());
                                break;
                            // memoGB is a direct field write, while the other item fields use
                            // setters.
                            case "memoGB":
                                ((GroupMemoResponse.GroupMemoItem) currentItem).memoGb = parser.nextText();
                                break;
                            case "item":
                                currentItem = new GroupMemoResponse.GroupMemoItem();
                                break;
                            case "newYN":
                                ((GroupMemoResponse.GroupMemoItem) currentItem).setNewYn(parser.nextText());
                                break;
                            default:
                                break;
                        }
                    } else if ("/groupMemoList.php".equals(requestPath)) {
                        // Board items keep their sequence, name and deletion flag. Unlike the
                        // memo-list path, delYN is kept here.
                        switch (parser.getName()) {
                            case "totCnt":
                                BoardListResponse listResponse2 = (BoardListResponse) response;
                                listResponse2.setTotalCount(parser.nextText());
                                break;
                            case "page":
                                parser.nextText();
                                break;
                            case "item":
                                currentItem = new BoardListResponse.BoardItem();
                                break;
                            case "groupMemoSeq":
                                ((BoardListResponse.BoardItem) currentItem).setGroupMemoSeq(parser.nextText());
                                break;
                            case "groupMemoName":
                                ((BoardListResponse.BoardItem) currentItem).setGroupMemoName(parser.nextText());
                                break;
                            case "delYN":
                                ((BoardListResponse.BoardItem) currentItem).setDeleteYn(parser.nextText());
                                break;
                            default:
                                break;
                        }
                    } else if ("/studyRoomList.php".equals(requestPath)) {
                        // Room items get photo URL, name, seat count, title and minimum count, all
                        // stored as text.
                        switch (parser.getName()) {
                            case "item":
                                currentItem = new StudyRoomSummaryResult.RoomItem();
                                break;
                            case "photoUrl":
                                ((StudyRoomSummaryResult.RoomItem) currentItem).setPhotoUrl(parser.nextText());
                                break;
                            case "roomName":
                                ((StudyRoomSummaryResult.RoomItem) currentItem).setRoomName(parser.nextText());
                                break;
                            case "seatCnt":
                                ((StudyRoomSummaryResult.RoomItem) currentItem).setSeatCount(parser.nextText());
                                break;
                            case "mainTitle":
                                ((StudyRoomSummaryResult.RoomItem) currentItem).setMainTitle(parser.nextText());
                                break;
                            case "minCnt":
                                ((StudyRoomSummaryResult.RoomItem) currentItem).setMinCount(parser.nextText());
                                break;
                        }
                    } else if ("/xml_Study_Room_List.php".equals(requestPath)) {
                        // Builds the same CarrelFloorItem type as /carrelListNew.php and also
                        // reads seatCnt and minCnt, which that path leaves unset. Items from both
                        // paths go into the places list.
                        switch (parser.getName()) {
                            case "item":
                                currentItem = new CarrelListResponse.CarrelFloorItem();
                                break;
                            case "roomGB":
                                ((CarrelListResponse.CarrelFloorItem) currentItem).roomGb = parser.nextText();
                                break;
                            case "mainTitle":
                                ((CarrelListResponse.CarrelFloorItem) currentItem).mainTitle = parser.nextText();
                                break;
                            case "subTitle":
                                ((CarrelListResponse.CarrelFloorItem) currentItem).subTitle = parser.nextText();
                                break;
                            case "seatCnt":
                                ((CarrelListResponse.CarrelFloorItem) currentItem).setSeatCount(parser.nextText());
                                break;
                            case "minCnt":
                                ((CarrelListResponse.CarrelFloorItem) currentItem).setMinCount(parser.nextText());
                                break;
                        }
                    } else if ("/xml_Study_Room_Map.php".equals(requestPath) || "/carrelMapNew.php".equals(requestPath)) {
                        switch (parser.getName()) {
                            // selectDay and roomName go onto the SeatMapResponse itself, so they
                            // are kept wherever they appear, inside or outside a time list.
                            case "selectDay":
                                ((SeatMapResponse) response).setSelectDay(parser.nextText());
                                break;
                            case "time_list":
                                currentItem = new SeatMapResponse.MapTimeList();
                                break;
                            case "time_status":
                                // The status goes to the slot opened by the most recent time_info.
                                // A time_status before any time_info has no slot to write to.
                                currentTimeSlot.setStatus(parser.nextText());
                                break;
                            case "time_info":
                                currentTimeSlot = new SeatMapResponse.MapTimeSlot();
                                break;
                            // timePeriod writes into the time list held in currentItem, so it
                            // relies on a time_list having opened first.
                            case "timePeriod":
                                ((SeatMapResponse.MapTimeList) currentItem).setTimePeriod(parser.nextText());
                                break;
                            case "roomName":
                                ((SeatMapResponse) response).setRoomName(parser.nextText());
                                break;
                            // time_room_no writes into the slot from the latest time_info, in the
                            // same way as time_status.
                            case "time_room_no":
                                currentTimeSlot.setRoomNo(parser.nextText());
                                break;
                            // Each days element starts a fresh day object, which is stored when
                            // that element closes.
                            case "days":
                                currentDay = new SeatMapResponse.MapDayItem();
                                break;
                            case "weekday":
                                currentDay.setWeekday(parser.nextText());
                                break;
                            case "date":
                                currentDay.setDate(parser.nextText());
                                break;
                            default:
                                break;
                        }
                    } else if ("/mySelSeat.php".equals(requestPath)) {
                        // Seat items keep room number, room name, seat number and the use flag.
                        switch (parser.getName()) {
                            case "item":
                                currentItem = new MySelSeatResult.RoomItem();
                                break;
                            case "roomNo":
                                ((MySelSeatResult.RoomItem) currentItem).setRoomNo(parser.nextText());
                                break;
                            case "roomName":
                                ((MySelSeatResult.RoomItem) currentItem).setRoomName(parser.nextText());
                                break;
                            case "seatNo":
                                ((MySelSeatResult.RoomItem) currentItem).setSeatNo(parser.nextText());
                                break;
                            case "useYN":
                                ((MySelSeatResult.RoomItem) currentItem).setUseYn(parser.nextText());
                                break;
                            default:
                                break;
                        }
                    } else if ("/noticeList.php".equals(requestPath)) {
                        // Notice fields are direct writes on the item. All six tags handled here
                        // are kept and none is read past.
                        switch (parser.getName()) {
                            case "item":
                                currentItem = new NoticeListResult.NoticeItem();
                                break;
                            case "noticeId":
                                ((NoticeListResult.NoticeItem) currentItem).noticeId = parser.nextText();
                                break;
                            case "title":
                                ((NoticeListResult.NoticeItem) currentItem).title = parser.nextText();
                                break;
                            case "contents":
                                ((NoticeListResult.NoticeItem) currentItem).contents = parser.nextText();
                                break;
                            case "userId":
                                ((NoticeListResult.NoticeItem) currentItem).userId = parser.nextText();
                                break;
                            case "userNm":
                                ((NoticeListResult.NoticeItem) currentItem).userName = parser.nextText();
                                break;
                            case "noticeDt":
                                ((NoticeListResult.NoticeItem) currentItem).noticeDate = parser.nextText();
                                break;
                            default:
                                break;
                        }
                    } else if ("/help.php".equals(requestPath)) {
                        // Help items keep the image URL and a name. Other elements fall to the
                        // default and are left unconsumed.
                        switch (parser.getName()) {
                            case "item":
                                currentItem = new HelpResult.HelpItem();
                                break;
                            case "imgURL":
                                ((HelpResult.HelpItem) currentItem).setImageUrl(parser.nextText());
                                break;
                            case "helpName":
                                ((HelpResult.HelpItem) currentItem).setHelpName(parser.nextText());
                                break;
                            default:
                                break;
                        }
                    } else if ("/myBookList.php".equals(requestPath)) {
                        // Reuses the search result types, but here items open on item elements.
                        // bookID is a single text value, not joined from data attributes as on the
                        // search path.
                        switch (parser.getName()) {
                            case "totCnt":
                                BookSearchResponse searchResponse = (BookSearchResponse) response;
                                searchResponse.totalCount = parser.nextText();
                                break;
                            case "page":
                                parser.nextText();
                                break;
                            case "item":
                                currentItem = new BookSearchResponse.BookItem();
                                break;
                            case "bookTitle":
                                ((BookSearchResponse.BookItem) currentItem).title = parser.nextText();
                                break;
                            case "author":
                                ((BookSearchResponse.BookItem) currentItem).author = parser.nextText();
                                break;
                            case "publisher":
                                ((BookSearchResponse.BookItem) currentItem).publisher = parser.nextText();
                                break;
                            case "pubYear":
                                ((BookSearchResponse.BookItem) currentItem).pubYear = parser.nextText();
                                break;
                            case "bookID":
                                ((BookSearchResponse.BookItem) currentItem).bookId = parser.nextText();
                                break;
                            // markNo is read past. The other five book fields handled here are
                            // kept.
                            case "markNo":
                                parser.nextText();
                                break;
                            default:
                                break;
                        }
                    } else if ("/pushSettingList.php".equals(requestPath)) {
                        // pushName is read past, so setting items keep only their id and use flag.
                        switch (parser.getName()) {
                            case "item":
                                currentItem = new PushSettingResult.PushSettingItem();
                                break;
                            case "pushID":
                                ((PushSettingResult.PushSettingItem) currentItem).setPushId(parser.nextText());
                                break;
                            case "pushName":
                                parser.nextText();
                                break;
                            case "pushUse":
                                ((PushSettingResult.PushSettingItem) currentItem).setPushUse(parser.nextText());
                                break;
                            default:
                                break;
                        }
                    } else if ("/carrelListNew.php".equals(requestPath)) {
                        // Only roomGB, mainTitle and subTitle are read, so seat and minimum counts
                        // stay unset on items from this path.
                        switch (parser.getName()) {
                            case "item":
                                currentItem = new CarrelListResponse.CarrelFloorItem();
                                break;
                            case "roomGB":
                                ((CarrelListResponse.CarrelFloorItem) currentItem).roomGb = parser.nextText();
                                break;
                            case "mainTitle":
                                ((CarrelListResponse.CarrelFloorItem) currentItem).mainTitle = parser.nextText();
                                break;
                            case "subTitle":
                                ((CarrelListResponse.CarrelFloorItem) currentItem).subTitle = parser.nextText();
                                break;
                            default:
                                break;
                        }
                    } else if ("https://library.campus.example/openapi/myloan".equals(requestPath)) {
                        // The response-level fields message, total and error_code are written
                        // directly on the response, while the other fields go to the current loan
                        // item.
                        LoanHistoryResult historyResult;
                        // Both locals are declared once for the whole switch. Each case that uses
                        // one assigns it first, since Java requires definite assignment before
                        // use.
                        LoanHistoryResult.LoanHistoryItem loanHistoryItem;
                        switch (parser.getName()) {
                            // message, total and error_code are kept as text on the response.
                            // Nothing here turns total into a number.
                            case "message":
                                historyResult = (LoanHistoryResult) response;
                                historyResult.message = parser.nextText();
                                break;
                            case "total":
                                historyResult = (LoanHistoryResult) response;
                                historyResult.total = parser.nextText();
                                break;
                            case "error_code":
                                historyResult = (LoanHistoryResult) response;
                                historyResult.errorCode = parser.nextText();
                                break;
                            case "item":
                                loanHistoryItem = new LoanHistoryResult.LoanHistoryItem();
                                currentItem = loanHistoryItem;
                                // Every item from this source starts with a fixed status label
                                // before its fields are read. The lend-history path sets a
                                // different label, so the status shows which source an item came
                                // from.
                                loanHistoryItem.status = "\ub300\ucd9c";
                                break;
                            case "accession_no":
                                ((LoanHistoryResult.LoanHistoryItem) currentItem).accessionNo = parser.nextText();
                                break;
                            case "main_no":
                                parser.nextText();
                                break;
                            case "title":
                                ((LoanHistoryResult.LoanHistoryItem) currentItem).title = parser.nextText();
                                break;
                            case "author":
                                ((LoanHistoryResult.LoanHistoryItem) currentItem).author = parser.nextText();
                                break;
                            // The element is matched under the spelling loation. Its value is
                            // dropped together with sub_location.
                            case "loation":
                                parser.nextText();
                                break;
                            case "sub_location":
                                parser.nextText();
                                break;
                            case "loan_date":
                                ((LoanHistoryResult.LoanHistoryItem) currentItem).loanDate = parser.nextText();
                                break;
                            case "return_plan_date":
                                ((LoanHistoryResult.LoanHistoryItem) currentItem).returnPlanDate = parser.nextText();
                                break;
                            case "renew_cnt":
                                parser.nextText();
                                break;
                            // ctrl_no is dropped on this path, while the lend-history path stores
                            // the same tag as the item's bookId.
                            case "ctrl_no":
                                parser.nextText();
                                break;
                            case "call_no":
                                parser.nextText();
                                break;
                            default:
                                break;
                        }
                    } else if ("/GetBookLendHistory.asp".equals(requestPath)) {
                        // This path reads the same tags as the loan path plus return_date and
                        // return_type.
                        LoanHistoryResult historyResult;
                        LoanHistoryResult.LoanHistoryItem loanHistoryItem;
                        switch (parser.getName()) {
                            case "message":
                                historyResult = (LoanHistoryResult) response;
                                historyResult.message = parser.nextText();
                                break;
                            case "total":
                                historyResult = (LoanHistoryResult) response;
                                historyResult.total = parser.nextText();
                                break;
                            case "error_code":
                                historyResult = (LoanHistoryResult) response;
                                historyResult.errorCode = parser.nextText();
                                break;
                            case "item":
                                loanHistoryItem = new LoanHistoryResult.LoanHistoryItem();
                                currentItem = loanHistoryItem;
                                // This is the fixed status label for items from this source. The
                                // loan path sets a different label.
                                loanHistoryItem.status = "\ubc18\ub0a9";
                                break;
                            case "accession_no":
                                ((LoanHistoryResult.LoanHistoryItem) currentItem).accessionNo = parser.nextText();
                                break;
                            case "main_no":
                                parser.nextText();
                                break;
                            case "title":
                                ((LoanHistoryResult.LoanHistoryItem) currentItem).title = parser.nextText();
                                break;
                            case "author":
                                ((LoanHistoryResult.LoanHistoryItem) currentItem).author = parser.nextText();
                                break;
                            case "loation":
                                parser.nextText();
                                break;
                            case "sub_location":
                                parser.nextText();
                                break;
                            case "loan_date":
                                ((LoanHistoryResult.LoanHistoryItem) currentItem).loanDate = parser.nextText();
                                break;
                            case "return_plan_date":
                                ((LoanHistoryResult.LoanHistoryItem) currentItem).returnPlanDate = parser.nextText();
                                break;
                            case "renew_cnt":
                                parser.nextText();
                                break;
                            // Here ctrl_no becomes bookId. The myloan path reads and drops the
                            // same tag, so only lend-history items carry a book id.
                            case "ctrl_no":
                                ((LoanHistoryResult.LoanHistoryItem) currentItem).bookId = parser.nextText();
                                break;
                            case "call_no":
                                parser.nextText();
                                break;
                            // return_date goes through setReturnDate, while the loan fields shared
                            // with the myloan path are direct writes.
                            case "return_date":
                                ((LoanHistoryResult.LoanHistoryItem) currentItem).setReturnDate(parser.nextText());
                                break;
                            // return_type is read and dropped. Of the two return tags, only the
                            // return date is kept.
                            case "return_type":
                                parser.nextText();
                                break;
                            default:
                                break;
                        }
                    } else if ("/libList.php".equals(requestPath)) {
                        // Library items keep a name and a type. Each is stored when its item
                        // element closes.
                        switch (parser.getName()) {
                            case "item":
                                currentItem = new LibraryInfo.LibraryItem();
                                break;
                            case "libName":
                                ((LibraryInfo.LibraryItem) currentItem).setLibName(parser.nextText());
                                // Writes one info-level log line with a fixed tag and text each
                                // time a library name is read. The name itself is not logged.
                                Log.i("MyTag", "A.1");
                                break;
                            case "libGB":
                                ((LibraryInfo.LibraryItem) currentItem).setLibGb(parser.nextText());
                                break;
                            default:
                                break;
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Items are appended when their container closes, so every field read inside
                    // the container is already on the object at that point.
                    switch (parser.getName()) {
                        // Each path that creates items on an opening "item" tag needs a matching
                        // condition here, or its items are built but never stored. The conditions
                        // must match the START_TAG branch exactly. For example, /memoList.php uses
                        // a prefix match in both places, while /groupMemoContentList.php is an
                        // exact match in both.
                        case "item":
                            // The object in currentItem is added itself, not a copy. Each item
                            // start tag must therefore create a new object, or every list entry
                            // would point at the same item.
                            if ("/GetBookLendHistory.asp".equals(requestPath)) {
                                ((LoanHistoryResult) response).items.add((LoanHistoryResult.LoanHistoryItem) currentItem);
                            } else if (requestPath.startsWith("https://library.campus.example/openapi/myloan")) {
                                ((LoanHistoryResult) response).items.add((LoanHistoryResult.LoanHistoryItem) currentItem);
                            } else if ("/bookReviewList.php".equals(requestPath)) {
                                ((BookReviewResult) response).getReviews().add((BookReviewResult.BookReviewItem) currentItem);
                            } else if (requestPath.startsWith("/mySeatHist.php")) {
                                ((MySeatHistoryResult) response).getHistory().add((MySeatHistoryResult.SeatHistoryItem) currentItem);
                            } else if ("/pushList.php".equals(requestPath)) {
                                ((PushListResult) response).getPushes().add((PushListResult.PushItem) currentItem);
                            } else if (requestPath.startsWith("/memoList.php") || requestPath.equals("/groupMemoContentList.php")) {
                                ((MemoListResponse) response).getMemos().add((MemoListResponse.MemoItem) currentItem);
                            } else if ("/memoMain.php".equals(requestPath)) {
                                ((GroupMemoResponse) response).getGroups().add((GroupMemoResponse.GroupMemoItem) currentItem);
                            } else if ("/xml_seat_status_list_new.php".equals(requestPath)) {
                                ((SeatStatusListResult) response).getEntries().add((SeatStatusListResult.SeatStatusEntry) currentItem);
                            } else if ("/groupMemoList.php".equals(requestPath)) {
                                ((BoardListResponse) response).getItems().add((BoardListResponse.BoardItem) currentItem);
                            } else if ("/mySelSeat.php".equals(requestPath)) {
                                ((MySelSeatResult) response).getSeats().add((MySelSeatResult.RoomItem) currentItem);
                            } else if ("/noticeList.php".equals(requestPath)) {
                                ((NoticeListResult) response).getNotices().add((NoticeListResult.NoticeItem) currentItem);
                            } else if ("/myBookList.php".equals(requestPath)) {
                                ((BookSearchResponse) response).items.add((BookSearchResponse.BookItem) currentItem);
                            } else if ("/studyRoomList.php".equals(requestPath)) {
                                ((StudyRoomSummaryResult) response).getRooms().add((StudyRoomSummaryResult.RoomItem) currentItem);
                            } else if ("/pushSettingList.php".equals(requestPath)) {
                                ((PushSettingResult) response).getItems().add((PushSettingResult.PushSettingItem) currentItem);
                            } else if ("/help.php".equals(requestPath)) {
                                ((HelpResult) response).getItems().add((HelpResult.HelpItem) currentItem);
                            } else if ("/carrelListNew.php".equals(requestPath)) {
                                ((CarrelListResponse) response).places.add((CarrelListResponse.CarrelFloorItem) currentItem);
                            } else if (requestPath.startsWith("/bookLocationInfo.php")) {
                                ((BookLocationResponse) response).getLocations().add((BookLocationResponse.BookLocationItem) currentItem);
                            } else if ("/libList.php".equals(requestPath)) {
                                ((LibraryInfo) response).getLibraries().add((LibraryInfo.LibraryItem) currentItem);
                            } else if ("/xml_Study_Room_List.php".equals(requestPath)) {
                                ((CarrelListResponse) response).places.add((CarrelListResponse.CarrelFloorItem) currentItem);
                            }
                            break;
                        case "library":
                            // studyRoom and carrel produce the same type, so the closing tag name
                            // alone decides the target list.
                            if ("/mySeatStatus.php".equals(requestPath)) {
                                ((MySeatStatusResult) response).getLibrarySeats().add((MySeatStatusResult.SeatInfo) currentItem);
                            }
                            break;
                        // A studyRoom and a carrel each take the object made at their own start
                        // tag, so each reservation lands in exactly one of the two lists.
                        case "studyRoom":
                            if ("/mySeatStatus.php".equals(requestPath)) {
                                ((MySeatStatusResult) response).getStudyRooms().add((MySeatStatusResult.SeatReservation) currentItem);
                            }
                            break;
                        case "carrel":
                            if ("/mySeatStatus.php".equals(requestPath)) {
                                ((MySeatStatusResult) response).getCarrels().add((MySeatStatusResult.SeatReservation) currentItem);
                            }
                            break;
                        // The time list is stored only after all of its time_info slots have been
                        // added to it.
                        case "time_list":
                            if ("/xml_Study_Room_Map.php".equals(requestPath) || "/carrelMapNew.php".equals(requestPath)) {
                                ((SeatMapResponse) response).getTimeLists().add((SeatMapResponse.MapTimeList) currentItem);
                            }
                            break;
                        // The slot is added to the time list still held in currentItem. This
                        // relies on every time_info element lying inside a time_list.
                        case "time_info":
                            if ("/xml_Study_Room_Map.php".equals(requestPath) || "/carrelMapNew.php".equals(requestPath)) {
                                ((SeatMapResponse.MapTimeList) currentItem).getTimeSlots().add(currentTimeSlot);
                            }
                            break;
                        // Each monthly usage item is stored when its useMonthList container
                        // closes.
                        case "useMonthList":
                            // The usage item is stored only on this path. A useMonthList element
                            // in any other body is ignored here.
                            if ("/myPageStudy.php".equals(requestPath)) {
                                ((MyPageStudyResult) response).getUsageList().add((MyPageStudyResult.StudyUsageItem) currentItem);
                            }
                            break;
                        // currentDay is kept outside currentItem, so days elements may sit inside
                        // or outside a time_list without disturbing it.
                        case "days":
                            // The same path check as for time lists keeps day objects from being
                            // appended for other paths.
                            if ("/xml_Study_Room_Map.php".equals(requestPath) || "/carrelMapNew.php".equals(requestPath)) {
                                ((SeatMapResponse) response).getDays().add(currentDay);
                            }
                            break;
                        // This case and the list case below run for any request path, not only the
                        // search path. Any response that closes a data element before a list
                        // element is cast to BookSearchResponse.
                        case "data":
                            if (!listEnded) {
                                ((BookSearchResponse) response).items.add((BookSearchResponse.BookItem) currentItem);
                            }
                            break;
                        // From here on, data elements are neither created nor appended. Only the
                        // first list in the document contributes books.
                        case "list":
                            listEnded = true;
                            break;
                        // A holding is stored on close, the way item is for the other list paths.
                        // The book-info path has no item case at either end.
                        case "holding":
                            if ("https://library.campus.example/openapi/bookinfo".equals(requestPath)) {
                                ((BookInfoResult) response).getHoldings().add((BookInfoResult.BookInfoItem) currentItem);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // For an element read with nextText(), this step moves past its end tag rather
                // than into its next child.
                eventType = parser.next();

            }

        } catch (IOException e) {
            // Either failure ends the loop where it happened. Items already appended stay on the
            // response, and an item that was opened but not yet closed is not stored.
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            // A parse error is only printed. Apart from the fields and items it leaves unfilled,
            // the returned object gives callers no sign that parsing stopped early.
            e.printStackTrace();
        }
        // This may be a partly filled object, so callers have to check resultCode themselves.
        return response;
    }
}
