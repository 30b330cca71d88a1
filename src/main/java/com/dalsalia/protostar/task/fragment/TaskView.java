package com.dalsalia.protostar.task.fragment;

import com.dalsalia.protostar.base.view.BaseView;

/**
 * Task tab: an H5 page that loads and refreshes itself, so it needs nothing beyond BaseView.
 */
public interface TaskView extends BaseView {
}
