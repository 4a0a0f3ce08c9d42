/*
 * Bean with one field of each common kind: Long, String, Integer, BigDecimal, primitive boolean,
 * Date, a string list and a free-form map. Each has a getter and setter, so a binder can fill it
 * from JSON. The @ApiParam position values 1 to 8 fix the order in which the fields are
 * documented.
 */
package kd.bos.openapi.service.custom.demo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

/**
 * Demo model with a mix of field types, bindable from JSON.
 */
@ApiModel
public class CustomDemoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiParam(value = "编号", position = 1)
    private Long id;

    @ApiParam(value = "名称", position = 2)
    private String name;

    @ApiParam(value = "数量", position = 3)
    private Integer qty;

    @ApiParam(value = "金额", position = 4)
    private BigDecimal amount;

    /**
     * Primitive boolean, so a missing value stays false while the boxed fields stay null. Its
     * getter is isEnable, so the bean property is named enable.
     */
    @ApiParam(value = "是否启用", position = 5)
    private boolean enable;

    @ApiParam(value = "日期", position = 6)
    private Date date;

    @ApiParam(value = "标签", position = 7)
    private List<String> tags;

    /**
     * Holds any extra keys as given; nothing here checks their names or value types.
     */
    @ApiParam(value = "扩展属性", position = 8)
    private Map<String, Object> ext;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getQty() {
        return qty;
    }

    public void setQty(Integer qty) {
        this.qty = qty;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }
}
