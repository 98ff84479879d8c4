/*
 * Reply whose result is a single ProfileDto and whose meta is untyped.
 */
package com.telvizo.client.api.response;

import com.telvizo.client.beans.dto.ProfileDto;

public class ProfileResponse extends Response<ProfileDto, Object> {
}
