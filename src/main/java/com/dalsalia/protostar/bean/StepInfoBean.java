package com.dalsalia.protostar.bean;

/**
 * Reply of the step report, and the status handed back to H5 for it.
 */
public class StepInfoBean extends CommonBean {

    /** H5 callback payload: status "1" when the report went through, "0" otherwise. */
    public static class StepInfoDataCallBackBean {
        public String status;
    }
}
