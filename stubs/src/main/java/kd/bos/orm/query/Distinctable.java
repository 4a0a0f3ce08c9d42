// Stand-in for the platform's kd.bos.orm.query.Distinctable: tells the ORM whether header rows are de-duplicated when entry fields join in.
package kd.bos.orm.query;

public interface Distinctable {

    boolean isDistinct();
}
