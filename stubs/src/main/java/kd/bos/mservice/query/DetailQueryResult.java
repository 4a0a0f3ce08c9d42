// Stand-in for the platform's kd.bos.mservice.query.DetailQueryResult: a referenced record shown as name and number.
package kd.bos.mservice.query;

import java.io.Serializable;

public class DetailQueryResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String number;

    public DetailQueryResult() {
    }

    public DetailQueryResult(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
