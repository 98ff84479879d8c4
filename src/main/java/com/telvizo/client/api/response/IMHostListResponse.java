/*
 * List of IMHostDto results without the paging fields of PageResponse.
 */
package com.telvizo.client.api.response;

import com.telvizo.client.beans.dto.IMHostDto;

public class IMHostListResponse extends ListResponse<IMHostDto, Object> {
}
