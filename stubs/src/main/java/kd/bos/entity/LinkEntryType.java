// Stand-in for the platform's kd.bos.entity.LinkEntryType: the row type of a link (source-bill) entry.
package kd.bos.entity;

public class LinkEntryType extends EntryType {
}
