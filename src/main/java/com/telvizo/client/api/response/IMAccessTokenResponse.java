/*
 * Reply whose result is a single IMAccessTokenDto and whose meta is untyped.
 */
package com.telvizo.client.api.response;

import com.telvizo.client.beans.dto.IMAccessTokenDto;

public class IMAccessTokenResponse extends Response<IMAccessTokenDto, Object> {
}
