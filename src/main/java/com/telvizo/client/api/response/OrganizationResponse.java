package com.telvizo.client.api.response;

import com.telvizo.client.beans.dto.OrganizationDto;

/**
 * Paged organization search result from AccountService.organizationInformation.
 */
public class OrganizationResponse extends PageResponse<OrganizationDto, Object> {
}
