/*
 * Pairs one news tag item with a type string so tags can sit in a labeled list.
 */
package app.galtero.bmw.bean;

public class NewsSearchSection {
    public String type;

    public NewsTags.DataEntity.ItemTagsEntity item;

    public NewsSearchSection(NewsTags.DataEntity.ItemTagsEntity item, String type) {
        this.item = item;
        this.type = type;
    }
}
