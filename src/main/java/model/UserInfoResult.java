/*
 * Holds the signed-in user's ID card data from one reply; every field is set from text through its
 * setter, and only countDn is converted to a number.
 */
package model;

/**
 * Reply of /xml_user_info.php.
 */
public class UserInfoResult extends BaseResponse {
    public String userName;
    public String userCode;
    public String patName;
    public String deptName;
    public String qrCode;
    public String photoUrl;
    public String userType;
    public int countDn;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Integer.parseInt throws NumberFormatException on null, empty or non-numeric text such as
     * "3.0"; "12" gives 12, and countDn stays 0 only while this setter is never called.
     */
    public void setCountDn(String countDn) {
        this.countDn = Integer.parseInt(countDn);
    }
}
