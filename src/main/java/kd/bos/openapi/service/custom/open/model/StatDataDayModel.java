package kd.bos.openapi.service.custom.open.model;

import java.io.Serializable;
import java.util.Date;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class StatDataDayModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiParam("时间")
    private Date time;

    @ApiParam("调用次数")
    private int cnt;

    @ApiParam("成功次数")
    private int successCnt;

    @ApiParam("失败次数")
    private int failCnt;

    @ApiParam("平均耗时")
    private int cost;

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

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
