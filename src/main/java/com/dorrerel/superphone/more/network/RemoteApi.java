/*
 * Wraps three ServerApi calls for the user profile and turns their responses into results the
 * caller can use. The first two accept a response only when its retry flag is set, timeoutMs is
 * 200 and the token body is non-empty. They then hand that body to ResponseParser.
 */
package com.dorrerel.superphone.more.network;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.network.parser.ResponseParser;

public class RemoteApi {

    public String[] fetchImageUrls(String imagePath) {
        String[] imageUrls = null;
        HttpConfig responseEntity = ServerApi.setAvatar(imagePath);
        // Returns null when the check fails; otherwise it returns a two-slot array whose entries
        // may still be null.
        if (responseEntity.retry && responseEntity.timeoutMs == 200 && !StringUtils.isEmpty(responseEntity.token)) {
            imageUrls = new ResponseParser().parseImageUrls(responseEntity.token);
        }
        return imageUrls;
    }

    public boolean submitResource(String user_name, String gender, String birthdate, String email, String qqaccount, String province, String city, int is_lunar) {
        boolean retValue = false;
        HttpConfig responseEntity = ServerApi.modifyUserInfo(user_name, gender, birthdate, email, qqaccount, province, city, is_lunar);
        if (responseEntity.retry && responseEntity.timeoutMs == 200
            && !StringUtils.isEmpty(responseEntity.token)) {
            retValue = new ResponseParser().parseSuccess(responseEntity.token);
        }
		return retValue;
	}

    public String fetchResponseBody(String userId, String mobile, String country) {
        // The token is returned raw, with none of the checks above.
        return ServerApi.getUserInfoByMobile(userId, mobile, country).token;
    }
}
