/*
 * Pairs one discover item with a type string, so a single list can hold items under different
 * labels.
 */
package app.galtero.bmw.bean;

public class DiscoverSection {
    public String type;

    public DiscoverSummary.DiscoverDataEntity.DiscoverListEntity.DiscoverItems item;

    public DiscoverSection(DiscoverSummary.DiscoverDataEntity.DiscoverListEntity.DiscoverItems item, String type) {
        this.item = item;
        this.type = type;
    }
}
