/*
 * Page of DepartmentDto items, with an untyped Object meta.
 */
package com.telvizo.client.api.response;

import com.telvizo.client.beans.dto.DepartmentDto;

public class DepartmentResponse extends PageResponse<DepartmentDto, Object> {

}
