/*
 * Call figures tied to one Date, with the counts inherited from StatDataCountModel.
 */
package kd.bos.openapi.service.custom.open.model;

import java.util.Date;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class StatDataDayModel extends StatDataCountModel {

    private static final long serialVersionUID = 1L;

    @ApiParam("时间")
    private Date time;

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
