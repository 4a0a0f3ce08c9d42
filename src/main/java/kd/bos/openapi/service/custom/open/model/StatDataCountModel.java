/*
 * Holds four int figures behind getters and setters: total calls, successful calls, failed calls
 * and average time taken. StatDataDayModel and StatDataApiModel inherit them, and
 * StatDataThirdModel inherits them through StatDataApiModel.
 */
package kd.bos.openapi.service.custom.open.model;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

/**
 * The call figures shared by the statistics models.
 */
@ApiModel
public class StatDataCountModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive ints default to 0; nothing here checks that cnt equals successCnt plus failCnt.
     */
    @ApiParam("调用次数")
    private int cnt;

    @ApiParam("成功次数")
    private int successCnt;

    @ApiParam("失败次数")
    private int failCnt;

    /**
     * An int average, so any fractional part is dropped by whoever computes it before calling
     * setCost.
     */
    @ApiParam("平均耗时")
    private int cost;

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public int getSuccessCnt() {
        return successCnt;
    }

    public void setSuccessCnt(int successCnt) {
        this.successCnt = successCnt;
    }

    public int getFailCnt() {
        return failCnt;
    }

    public void setFailCnt(int failCnt) {
        this.failCnt = failCnt;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }
}
