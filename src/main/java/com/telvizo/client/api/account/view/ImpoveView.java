/*
 * Adds one improve action to the inherited profile fields, whose result callback carries a
 * ProfileDto.
 */
package com.telvizo.client.api.account.view;

import com.telvizo.client.beans.dto.ProfileDto;

public interface ImpoveView extends ProfileView {

    void onImprove(ProfileDto dto);

    void doImprove();

}
