package com.cyvolio.offlinereader.service.account;

/**
 * Profile and quota of an account, as User.getInfo fills it from its row.
 */
public class UserInfo {

    private long mUserId;
    private String mUserName;
    private long mMaxFileSize;
    private long mQuotaTotal;
    private long mQuotaUsed;
    private long mQuotaRecycled;
    private String mPhoneNumber;
    private String mEmail;
    private String mPortraitUrl;

    void update(long userId, String userName, long maxFileSize, long quotaTotal, long quotaUsed,
            long quotaRecycled, String phoneNumber, String email, String portraitUrl) {
        mUserId = userId;
        mUserName = userName;
        mMaxFileSize = maxFileSize;
        mQuotaTotal = quotaTotal;
        mQuotaUsed = quotaUsed;
        mQuotaRecycled = quotaRecycled;
        mPhoneNumber = phoneNumber;
        mEmail = email;
        mPortraitUrl = portraitUrl;
    }
}
