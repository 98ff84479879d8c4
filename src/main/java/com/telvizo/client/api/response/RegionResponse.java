/*
 * Page of RegionDto items, with an untyped Object meta.
 */
package com.telvizo.client.api.response;

import com.telvizo.client.beans.dto.RegionDto;

public class RegionResponse extends PageResponse<RegionDto, Object> {
}
