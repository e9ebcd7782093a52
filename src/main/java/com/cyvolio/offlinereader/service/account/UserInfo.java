package com.cyvolio.offlinereader.service.account;

/**
 * Profile and quota of an account, as User.getInfo fills it from its row. Nothing reads them.
 */
public class UserInfo {

    void update(long userId, String userName, long maxFileSize, long quotaTotal, long quotaUsed,
            long quotaRecycled, String phoneNumber, String email, String portraitUrl) {
    }
}
