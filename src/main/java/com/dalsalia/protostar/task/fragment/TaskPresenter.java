package com.dalsalia.protostar.task.fragment;

import com.dalsalia.protostar.base.presenter.BasePresenter;

/**
 * Presenter of the task tab; the tab's H5 page makes its own requests through the JS bridge.
 */
public class TaskPresenter extends BasePresenter<TaskView> {
}
