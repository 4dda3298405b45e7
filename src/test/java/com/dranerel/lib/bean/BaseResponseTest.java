/*
 * Checks how a Gson-parsed AdInfo and a bare BaseResponse classify their code. Code 0 counts as
 * success, a server code such as 40010 is neither success nor call failure, and ERROR_CODE set by
 * hand counts as a failed call. It also pins that isEquals compares against the extra tag set in
 * code, not one taken from the JSON.
 */
package com.dranerel.lib.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lordadex.android.template.bean.AdInfo;

import org.junit.Test;

public class BaseResponseTest {

    private final Gson gson = new Gson();

    @Test
    public void successAnswerIsSuccessAndCarriesItsData() {
        AdInfo info = gson.fromJson("{\"code\":0,\"desc\":\"ok\",\"data\":{\"id\":\"7\",\"adLink\":\"http://x/ad\"}}", AdInfo.class);
        assertTrue(info.isSuccessCode());
        assertFalse(info.isErrorCode());
        assertTrue(info.isAdNotNull());
        assertEquals("http://x/ad", info.getData().getHrefUrl());
    }

    @Test
    public void serverErrorAnswerIsNeitherSuccessNorCallFailure() {
        AdInfo info = gson.fromJson("{\"code\":40010,\"desc\":\"no ad\"}", AdInfo.class);
        assertFalse(info.isSuccessCode());
        assertFalse(info.isErrorCode());
        assertEquals("no ad", info.desc);
    }

    @Test
    public void failedCallIsErrorCode() {
        BaseResponse response = new BaseResponse();
        response.code = BaseResponse.ERROR_CODE;
        assertTrue(response.isErrorCode());
        assertFalse(response.isSuccessCode());
    }

    @Test
    public void isEqualsMatchesOnlyTheCallersTag() {
        // The JSON carries an extra of "ignored", yet the test expects isEquals("ignored") to be
        // false, so the tag counts once code assigns it.
        AdInfo info = gson.fromJson("{\"code\":0,\"extra\":\"ignored\"}", AdInfo.class);
        assertFalse(info.isEquals("ignored"));
        info.extra = 42;
        assertTrue(info.isEquals(42));
        assertFalse(info.isEquals(43));
        // A Class value works as a tag too: it is equal to itself and unequal to another class.
        info.extra = BaseResponseTest.class;
        assertTrue(info.isEquals(BaseResponseTest.class));
        assertFalse(info.isEquals(String.class));
    }
}
