package com.dalsalia.protostar.base.factory;

import com.dalsalia.protostar.base.presenter.BasePresenter;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the presenter class of a screen; {@link PresenterFactory} creates it.
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CreatPresenter {
    Class<? extends BasePresenter> value();
}
