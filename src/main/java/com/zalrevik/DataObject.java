/*
 * Carries one account's id, user name, full name and profile picture URL as InstaProcess parses
 * them from a "user" object; only the constructor sets them, and the adapter reads them back.
 */
package com.zalrevik;

/**
 * One account as the lists show it.
 */
public class DataObject {
    private String mUserid, mUsername, mFullname, mProfilePic;

    public DataObject(String userid, String username, String fullname, String profilePic) {
        mUserid = userid;
        mUsername = username;
        mFullname = fullname;
        mProfilePic = profilePic;
    }

    public String getmUserid() {
        return mUserid;
    }

    public String getmUsername() {
        return mUsername;
    }

    public String getmFullname() {
        return mFullname;
    }

    public String getmProfilePic() {
        return mProfilePic;
    }
}
