package com.dalsalia.protostar.base.factory;

import com.dalsalia.protostar.base.presenter.BasePresenter;

/**
 * Creates the presenter that a screen names in its {@link CreatPresenter}.
 */
public class PresenterFactory {

    /**
     * @return a new presenter (not attached yet), or null when the class has no annotation
     * @throws IllegalStateException when the presenter has no public no-argument constructor
     */
    @SuppressWarnings("unchecked")
    public static <P extends BasePresenter> P createPresenter(Class<?> viewClass) {
        CreatPresenter annotation = viewClass.getAnnotation(CreatPresenter.class);
        if (annotation == null) {
            return null;
        }
        try {
            return (P) annotation.value().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create " + annotation.value().getName(), e);
        }
    }
}
