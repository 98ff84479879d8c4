/*
 * Guice module that binds each account and common-list model interface to its implementation
 * class, so an injection point typed by the interface receives that class. It also has Guice fill
 * the static members of Membership.
 */
package com.telvizo.client.modules;

import com.google.inject.AbstractModule;
import com.telvizo.client.api.Membership;
import com.telvizo.client.api.account.model.ForgetModel;
import com.telvizo.client.api.account.model.LoginModel;
import com.telvizo.client.api.account.model.RegisterModel;
import com.telvizo.client.api.account.model.impl.ForgetModelImpl;
import com.telvizo.client.api.account.model.impl.LoginModelImpl;
import com.telvizo.client.api.account.model.impl.RegisterModelImpl;
import com.telvizo.client.api.common.model.DepartmentListModel;
import com.telvizo.client.api.common.model.OrizationListModel;
import com.telvizo.client.api.common.model.RegionListModel;
import com.telvizo.client.api.common.model.impl.DepartmentListModelImpl;
import com.telvizo.client.api.common.model.impl.OrizationListModelImpl;
import com.telvizo.client.api.common.model.impl.RegionListModelImpl;

public class ModelModule extends AbstractModule {
    @Override
    protected void configure() {
        // Guice fills the static @Inject fields and methods of Membership once, when the injector
        // is created.
        requestStaticInjection(Membership.class);
        // Each interface maps to a concrete class, which Guice then builds through that class's
        // injectable constructor.
        bind(LoginModel.class).to(LoginModelImpl.class);
        bind(RegisterModel.class).to(RegisterModelImpl.class);
        bind(ForgetModel.class).to(ForgetModelImpl.class);
        bind(RegionListModel.class).to(RegionListModelImpl.class);
        bind(OrizationListModel.class).to(OrizationListModelImpl.class);
        bind(DepartmentListModel.class).to(DepartmentListModelImpl.class);
    }
}
